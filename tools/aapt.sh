#!/bin/sh
# Generates R.java (the app's package and every AAR package with resources, except androidx.cardview
# whose R.java the project ships) and target/resources.ap_, and writes the config through which
# Robolectric finds the manifest, assets and resources.
set -e
T=target
mkdir -p $T/generated-sources/r $T/assets $T/test-classes/com/android/tools
S="-S src/main/res"
P=""
for d in $T/aar/*; do
  [ -d "$d/res" ] || continue
  S="$S -S $d/res"
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  case "$p" in androidx.cardview|com.app.velvifen) ;; *) P="$P:$p" ;; esac
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." $T/assets; fi
done
if [ -d src/main/assets ]; then cp -r src/main/assets/. $T/assets; fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk $S -A $T/assets \
  -J $T/generated-sources/r --extra-packages "$(echo "${P#:}" | tr : '\n' | sort -u | paste -sd:)" \
  -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.app.velvifen
EOF
