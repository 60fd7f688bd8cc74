#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (run at generate-sources by exec-maven-plugin):
# unpacks the AAR libraries onto the class paths and runs Debian's aapt to make R and the resource package.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
out=$1
aars="$out/aar"
mkdir -p "$aars" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
compile=$(tr ':' '\n' < "$out/aar-compile.txt")
res=() packages=()
for aar in $compile; do
    # android.arch core and lifecycle both have a runtime-1.1.1.aar: the group's last part keeps them apart.
    dir="$aars/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        unzip -qo "$dir/classes.jar" -d "$out/classes"
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"; done
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in $(tr ':' '\n' < "$out/aar-test.txt"); do
    grep -qxF "$aar" <<< "$compile" && continue
    unzip -p "$aar" classes.jar > "$out/test-only.jar"
    unzip -qo "$out/test-only.jar" -d "$out/test-classes"
done
rm -f "$out/test-only.jar"
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res[@]}" \
    -A "$top/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/app.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_custom_package=io.elnevik.android
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/app.ap_
PROPS
