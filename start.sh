#!/usr/bin/env bash
# The start: builds the app, starts the company-server stand-in (stubs/) on 127.0.0.1:PORT
# (default 6868, the port the app's default server address names), then boots the app under
# Robolectric: MyApplication, the launcher MainActivity past its splash; prints the texts the
# screen shows and writes a screenshot to target/start.png. A second argument (or EDITION) sets the
# back end's edition the stand-in serves: ER3 (default) or CM3 (batches on).
set -euo pipefail
cd "$(dirname "$0")"
port=${1:-6868}
edition=${2:-${EDITION:-ER3}}
mvn -B -q -DskipTests test-compile
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
mkdir -p target/server
java -Dcompany.edition="$edition" -cp "target/classes:$(cat target/classpath.txt)" stubs.server.CompanyServer "$port" target/server \
    > target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
mvn -B -q surefire:test -Dtest=AppStart -Dstart.png="$PWD/target/start.png" \
    -Dsurefire.failIfNoSpecifiedTests=false
