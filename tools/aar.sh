#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar-files (test-only ones: target/aar-test-files).
# Classes and libs/*.jar go to target/aar-classes (test-only: target/test-classes); each AAR's
# manifest and res stay in target/aar/<name> (test-only: target/aar-test), with its res fixed up for Debian's aapt (v1).
set -e
T=target
rm -rf $T/aar $T/aar-test $T/aar-classes
mkdir -p $T/aar $T/aar-test $T/aar-classes $T/test-classes
unpack() { # $1 aar, $2 classes dir, $3 unpack dir
  d=$3/$(basename "$1" .aar)
  unzip -qo -DD "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo -DD "$j" -d "$2"; fi
  done
}
for f in $T/aar-files/*.aar; do unpack "$f" $T/aar-classes $T/aar; done
for f in $T/aar-test-files/*.aar; do [ -f "$f" ] && unpack "$f" $T/test-classes $T/aar-test; done
# aapt v1 fix-ups: <id name=".."/> items, format= on android: attrs, forward @id references.
find $T/aar -path '*/res/values*' -name '*.xml' | xargs -r sed -i \
  -e 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' \
  -e 's|\(<attr name="android:[^"]*"\) format="[^"]*"|\1|g' \
  -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g'
find $T/aar -path '*/res/*' -name '*.xml' ! -path '*/res/values*' | xargs -r sed -i 's|"@id/|"@+id/|g'
