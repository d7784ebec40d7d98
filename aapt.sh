#!/usr/bin/env bash
# Makes R and the resource apk with Debian's aapt, and puts the AARs' classes on the class path.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")" && pwd)
res=() packages=com.lorvidor.calendar:com.qq.e
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
for file in "$target"/aar/*.aar; do
    aar=${file%.aar}
    mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && (cd "$target/classes" && unzip -qo "$aar/classes.jar" -x "META-INF/*" 2>/dev/null || true)
    if [ -d "$aar/res" ]; then
        res+=(-S "$aar/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    fi
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
    -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
PROPS
