#!/usr/bin/env bash
# Run by Maven at generate-sources: puts each AAR's classes on the class path, makes R with
# Debian's aapt from src/main/res and the libraries' resources, and writes Robolectric's
# test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-target}
rm -rf "$T/aar/x" "$T/generated-sources/r"
mkdir -p "$T/aar/x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res_args=()
packages=()
for aar in "$T"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/x/$name"
    unzip -q -o "$aar" -d "$dir"
    if [ -e "$T/aar/main/$name.aar" ]; then out="$T/classes"; else out="$T/test-classes"; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$out" >/dev/null
    done
    [ -e "$T/aar/main/$name.aar" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
    # the androidx 1.0.0 AARs repeat the support library's resources, which aapt rejects
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [[ "$pkg" != androidx.* ]]; then
        res_args+=(-S "$dir/res")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$T/generated-sources/r" \
    -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=com.driver
EOF
