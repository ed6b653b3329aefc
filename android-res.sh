#!/usr/bin/env bash
# Puts the classes of the AARs that Maven copied under target/aar on the class paths, makes the
# R classes of the app and of its libraries with aapt, and points Robolectric at the result.
# Arguments: the build folder (absolute) and the folder for the generated R classes.
set -euo pipefail
target=$1
rdir=$2
cd "$(dirname "$0")"
res=(-S src/main/res)
packages=()
for kind in main test; do
    classes=$target/classes
    [ "$kind" = test ] && classes=$target/test-classes
    mkdir -p "$classes"
    for aar in "$target/aar/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        # the test folder holds the main AARs too: only the test-only ones are unpacked from it
        [ "$kind" = test ] && [ -e "$target/aar/main/${aar##*/}" ] && continue
        dir=${aar%.aar}
        rm -rf "$dir"
        unzip -q "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
        if [ "$kind" = main ] && [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
rm -rf "$rdir"
mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$rdir" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$target/resources.ap_" \
    "$PWD/src/main/AndroidManifest.xml" > "$target/test-classes/com/android/tools/test_config.properties"
