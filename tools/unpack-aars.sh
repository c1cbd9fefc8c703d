#!/usr/bin/env bash
# Maven puts no AAR on a class path. The pom copies each AAR to BUILD/aar-files; this unpacks it to
# BUILD/aar/NAME (res/ and manifest, for aapt) and its classes.jar and libs/*.jar into BUILD/classes,
# which both compilers and the tests have on their class path.  Usage: unpack-aars.sh BUILD
set -e
b=${1:-target}
mkdir -p "$b/classes"
for f in "$b"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$b/aar/$n; stamp=$b/classes/.aar-$n
  [ "$stamp" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$f" -d "$d" -x 'jni/*' 'assets/*'
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$b/classes" -x 'META-INF/*'; fi
  done
  touch "$stamp"
done
