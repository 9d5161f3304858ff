/*
 * Body of login, and the reply wraps a UserResponse in ApiResponse.
 */
package com.jalvetra.app.data.api

data class LoginRequest(val phone: String, val password: String)
