#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpacks the AARs that maven-dependency-plugin copied into
# target/aar/{main,test}, merges their classes into target/classes (test-only ones into target/test-classes),
# makes R for the app, its library packages and every AAR package with Debian's aapt, and writes the test
# config that Robolectric reads; clears the copy of the sources that the compilers read. Usage: bash build/android.sh <framework-res.apk>
set -euo pipefail
framework=$1
t=target
rm -rf $t/aar-x $t/generated-sources/r $t/ksrc
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res_args=() ; packages=com.selmero.core:com.lansarex.yl_topon
for scope in main test; do
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  for aar in $t/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    [ $scope = test ] && [ -e $t/aar/main/$(basename "$aar") ] && continue
    x=$t/aar-x/$(basename "$aar" .aar)
    mkdir -p "$x"; unzip -q -o "$aar" -d "$x"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qq -o "$jar" -x 'META-INF/*' -d $out || [ $? = 11 ]; fi
    done
    [ $scope = test ] && continue
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      # aapt v1 does not read the short <id name="x"/> form
      find "$x/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$x/res")
    fi
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages=$packages:$pkg
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" -S src/main/res "${res_args[@]}" \
  --extra-packages "$packages" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.yuna.catchdoll
EOF
