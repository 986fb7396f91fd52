#!/bin/bash
# Android build steps that Maven has no plugin for; run by exec-maven-plugin in
# generate-sources, from the project root, after maven-dependency-plugin copied every
# AAR dependency (any scope) to target/aar/<groupId>.<artifactId>-<version>.aar.
# Needs Debian packages: aapt android-framework-res unzip gcc.   $1 = JDK home (jni.h),
# $2 = the backend's root URL (Maven property backend.url), which the native keys return,
# $3 = a class path that holds the jetifier (step 0).
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk   # API 29 framework resources

# 0. Unpack each AAR to target/aar/<name>/ (and drop the .aar, so that an AAR removed
#    from the pom is not picked up again); rewrite two aapt2-only forms that aapt (v1)
#    rejects in library values: <id name="x"/> and, inside <declare-styleable>,
#    <attr format="..." name="android:x"/>.
find $T/aar -mindepth 1 -maxdepth 1 -type d -exec rm -rf {} +
#    AARs built on the old support library (uCrop 2.2.0) are first rewritten to AndroidX, as
#    Gradle's enableJetifier does ($3 = the class path of the jetifier, from the pom).
for a in $T/aar/com.yalantis.ucrop-*.aar; do
  "$1/bin/java" -cp "$3" tools/Jetify.java "$a" "$a.jetified" && mv "$a.jetified" "$a"
done
for a in $T/aar/*.aar; do unzip -qo "$a" -d "${a%.aar}"; rm "$a"; done
find $T/aar -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name=#<item type="id" name=#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +

# 1. AAR classes.jar (and libs/*.jar inside AARs) -> target/classes, which Maven puts
#    on both the compile and the test class path.
mkdir -p $T/classes
find $T/aar \( -name classes.jar -o -path '*/libs/*.jar' \) -print0 |
  xargs -0 -I{} unzip -qo {} -d $T/classes

# 2. Resources: app res first (wins), each AAR's res as an overlay -> target/resources.ap_
#    (binary resources + manifest + assets); R.java for the app package and, with
#    --extra-packages, for the package of every AAR that has an R.txt.
res=(-S src/main/res); pkgs=()
for m in $(find $T/aar -name AndroidManifest.xml | sort); do
  d=$(dirname "$m")
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(grep -o '[[:space:]]package="[^"]*"' "$m" | head -1 | cut -d'"' -f2)"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf $T/generated-sources/aapt; mkdir -p $T/generated-sources/aapt
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  $([ -d src/main/assets ] && echo -A src/main/assets) -I $FW ${extra:+--extra-packages "$extra"} \
  -J $T/generated-sources/aapt -F $T/resources.ap_

# 3. JNI library for this machine's own architecture -> target/native/libkeys.so; its URL parts,
#    as the Base64 text that AppMainApplication decodes, go to target/native/keys_config.h.
mkdir -p $T/native
key() { printf '#define %s "%s"\n' "$1" "$(printf '%s' "$2" | base64 -w0)"; }
{ key BASE_URL "${2}api/"; key IMAGE_URL "${2}media/"
  key TEMP_THUM thumbs/; key TEMP_CAT categories/; key TEMP_BG template_bg/; key AD ads/
  key TEMP_ST template_st/; key TEMP_STICKER stickers/; key TH_STICKER sticker_thumbs/
  key TEMP_BACKGROUND backgrounds/; key TH_BACKGROUND background_thumbs/
} > $T/native/keys_config.h
gcc -shared -fPIC -O2 -Wall -I"$1/include" -I"$1/include/linux" -I$T/native src/main/c/*.c -o $T/native/libkeys.so

# 4. Robolectric's build-system config (binary resources mode). Robolectric 4.18.1 reads
#    exactly android_merged_manifest, android_resource_apk and android_custom_package;
#    assets are read from inside the resource apk.
mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" \
  > $T/test-classes/com/android/tools/test_config.properties
