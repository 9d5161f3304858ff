/*
 * Body of register, and like login its reply carries a UserResponse.
 */
package com.jalvetra.app.data.api

data class RegisterRequest(val phone: String, val password: String, val name: String)
