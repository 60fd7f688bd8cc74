#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric against the project's parse-server.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/setup.sh
mvn -B test "$@"
