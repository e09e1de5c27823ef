#!/usr/bin/env bash
# The start command: builds, then runs the app in Robolectric from the manifest's launcher intent,
# with the sync and auth stand-ins of stubs/ started first. Commands are read from standard input
# (see README, "Start"); screenshots go to target/start/. With WORKSPACE and USER
# (bash tools/start.sh WORKSPACE USER) another app opens this one with them.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test < /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -Dstart.workspace="${1:-}" -Dstart.user="${2:-}" --add-opens java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:$(cat target/test.classpath)" \
  org.junit.runner.JUnitCore com.cyvavik.umovandroid.start.StartApp
