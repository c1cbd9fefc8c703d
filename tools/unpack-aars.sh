#!/usr/bin/env bash
# Maven puts no AAR on a class path. The pom copies each AAR to BUILD/aar-files; this unpacks it to
# BUILD/aar/NAME (res/ and manifest, for aapt) and its classes.jar and libs/*.jar into BUILD/classes,
# which both compilers and the tests have on their class path. fix-aar-res.py then rewrites what Debian's
# aapt 1 can't read in the unpacked res, and BUILD/aar-res.txt gets the -S options for aapt, one per
# library with res.  Usage: unpack-aars.sh BUILD
set -e
b=${1:-target}
mkdir -p "$b/classes" "$b/aar"
for f in "$b"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$b/aar/$n; stamp=$b/classes/.aar-km-$n
  [ "$stamp" -nt "$f" ] && continue
  rm -f "$b/aar/.fixed"
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$f" -d "$d" -x 'jni/*' 'assets/*'
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then
      unzip -qo "$j" -d "$b/classes" -x 'META-INF/*'
      # Kotlin finds a library's top-level functions (extensions) through its .kotlin_module file
      unzip -qo "$j" 'META-INF/*.kotlin_module' -d "$b/classes" 2>/dev/null || true
    fi
  done
  touch "$stamp"
done
if [ ! -f "$b/aar/.fixed" ]; then
  python3 "$(dirname "$0")/fix-aar-res.py" "$b/aar"
  touch "$b/aar/.fixed"
fi
for r in "$b"/aar/*/res; do
  if [ -n "$(ls -A "$r")" ]; then printf -- '-S %s ' "$r"; fi
done > "$b/aar-res.txt"
