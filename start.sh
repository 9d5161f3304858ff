#!/usr/bin/env bash
# Starts the app: the stand-in server from stubs/ (on target/stub-data.json, a copy of
# stubs/data.json made at the first start, which it keeps), then
# MainActivity under Robolectric from the launcher intent, past the splash to the main screen.
# Prints the texts on screen and leaves a picture of it in target/screen.png.
set -euo pipefail
cd "$(dirname "$0")"
PORT=18087  # jalvetra.server in pom.xml points the app here
mkdir -p target
[ -f target/stub-data.json ] || cp stubs/data.json target/stub-data.json
python3 stubs/server.py --port "$PORT" --data target/stub-data.json &
SERVER=$!
trap 'kill $SERVER' EXIT
for _ in $(seq 100); do (echo > "/dev/tcp/127.0.0.1/$PORT") 2>/dev/null && break; sleep 0.1; done
mvn -q -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
