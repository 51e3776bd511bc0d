#!/usr/bin/env bash
# Packs the app's resources with Debian's aapt, as the Android build would: src/main/res merged with the res
# folders of the AARs under target/aars, R.java for com.talvolin.vng and for re.notifica and each AAR package
# (their classes.jar hold no R), and the packed resource file that Robolectric loads through
# com/android/tools/test_config.properties.
# Usage: build/aapt.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$(readlink -f "$1")
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
res_args=()
packages=(re.notifica)
while read -r aar; do
    dir=${aar%.aar}.res
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done < <(find "$target/aars" -name '*.aar' | sort)
assets=$base/src/main/assets
[ -d "$assets" ] || { assets=$target/assets; mkdir -p "$assets"; }
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -A "$assets" -I "$framework" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
# The sources keep their own com.talvolin.vng.Manifest with the permission names.
rm -f "$target/generated-sources/r/com/talvolin/vng/Manifest.java"
config=$target/classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.talvolin.vng
EOF
