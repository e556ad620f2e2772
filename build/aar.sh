#!/usr/bin/env bash
# Called by the pom in generate-sources. Maven puts no AAR on a class path, so this unzips each
# AAR that the dependency plugin copied to target/aar, puts its classes beside the app's in
# target/classes, makes R for the app and each library package with aapt, and writes the resource
# APK and the config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
out=$top/target
rm -rf "$out/aar-x" "$out/generated-sources/r"
mkdir -p "$out/aar-x" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=()
packages=()
for aar in $(find "$out/aar" -name '*.aar' | sort); do
    name=$(basename "$aar" .aar)
    dir=$out/aar-x/$(dirname "${aar#$out/aar/}" | tr / _)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d "$out/classes" -x 'META-INF/*' 2>/dev/null || true
    done
    # androidx.core's attributes clash with support-compat's: of its resources only the ids, which
    # its classes look up in androidx.core.R, are made.
    case "$name" in core-1.*)
        mkdir -p "$out/aar-x/androidx-core-ids/values"
        { echo '<resources>'; sed -n 's/^int id \([^ ]*\) .*/<item type="id" name="\1"\/>/p' "$dir/R.txt"; echo '</resources>'; } \
            > "$out/aar-x/androidx-core-ids/values/ids.xml"
        res+=(-S "$out/aar-x/androidx-core-ids")
        packages+=(androidx.core)
        continue ;;
    esac
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=de.pelvirex.kochschlaeger
PROPS
