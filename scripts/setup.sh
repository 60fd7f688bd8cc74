#!/usr/bin/env bash
# Installs the build's Debian packages if missing (aapt, Android's framework resources), then brings the backend up.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v unzip >/dev/null; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res unzip
fi
bash server/start.sh
