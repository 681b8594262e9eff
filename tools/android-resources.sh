#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied by Maven to target/aar) onto the class path and links the app's
# resources with Debian's aapt into R classes and target/app.ap_, which Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-res $T/aar-classes $T/generated-sources/r
mkdir -p $T/classes $T/aar-res $T/aar-classes $T/generated-sources/r
res_args=() pkgs=(com.cydetia.mobile.framework com.qiniu.android androidx.media com.zhihu.matisse com.ant.liao)
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-res/$name
  mkdir -p "$dir"
  unzip -qo "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$dir" 2>/dev/null || true
  [[ -f $dir/classes.jar ]] && unzip -qo "$dir/classes.jar" -d $T/aar-classes
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [[ -n $pkg ]] && pkgs+=("$pkg")
  if [[ -d $dir/res ]]; then
    # aapt 1 rejects <id name=".."/> in values, and Debian's framework-res predates android:lStar (API 31)
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"\/>/d' {} +
    res_args+=(-S "$dir/res")
  fi
done
rm -rf $T/aar-classes/META-INF; cp -r $T/aar-classes/. $T/classes/
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/app.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# the app's own Manifest class is in src/main/java; aapt writes one too once the manifest declares a permission
rm -f $T/generated-sources/r/com/drarenor/img/cloud/alibaba/Manifest.java
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.drarenor.img.cloud.alibaba
PROPS
