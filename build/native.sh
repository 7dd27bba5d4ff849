#!/usr/bin/env bash
# Builds the stand-ins for the native libraries that the app loads (stubs/native/<lib>/*.c, with
# the shared helpers in stubs/native/common) into target/native/lib<lib>.so, for this machine.
set -euo pipefail
cd "$(dirname "$0")/.."
jdk=${JAVA_HOME:-}
[ -f "$jdk/include/jni.h" ] || jdk=$(dirname "$(readlink -f "$(command -v javac)")")/..
out=target/native
mkdir -p $out
for dir in stubs/native/*/; do
  lib=$(basename "$dir")
  [ "$lib" = common ] || ! ls "$dir"*.c >/dev/null 2>&1 && continue
  so=$out/lib$lib.so
  # rebuilt only when a source is newer than the library
  if [ -f "$so" ] && [ -z "$(find "$dir" stubs/native/common -name '*.[ch]' -newer "$so")" ]; then continue; fi
  gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -Istubs/native/common \
    "$dir"*.c stubs/native/common/*.c -o "$so" -Wl,--as-needed -ljpeg -lz -ljbig -lm
done
