#!/bin/sh
# Install Debian's aapt + framework-res.apk if missing (needs root; network to Debian apt).
set -e
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends aapt android-framework-res >/dev/null
fi
