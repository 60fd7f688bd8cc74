#!/usr/bin/env bash
# Starts the app under Robolectric as Android would: ElnevikApplication, then the launcher activity.
# Prints the showing activity and its texts, and writes target/screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/setup.sh
mvn -B -q test-compile
mvn -B -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=io.elnevik.android.StartApp "$@"
