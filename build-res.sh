#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied, puts their classes on
# the class paths and compiles the app's and the libraries' resources with Debian's aapt into R.java
# and a resources apk for Robolectric.
# Usage: build-res.sh <aars dir> <classes dir> <R.java dir> <resources apk>
set -euo pipefail
aars=$(realpath -m "$1") classes=$(realpath -m "$2") gen=$(realpath -m "$3") apk=$(realpath -m "$4")
top=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$classes" "$gen"

res_args=()
packages=()
# support-compat first, so androidx.core's copies of the classes both ship win.
for dir in "$aars"/support-compat-*/ $(ls -d "$aars"/*/ | grep -v /support-compat-); do
    dir=${dir%/}
    aar=$(ls "$dir"/*.aar)
    out=$dir/x
    if [ ! -d "$out" ]; then
        mkdir -p "$out"
        (cd "$out" && jar xf "$aar")
        # aapt 1 rejects some aapt2-era forms; rewrite them.
        if [ -d "$out/res" ]; then
            find "$out/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
                's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
                 s#(<attr\b[^>]*name="android:[^"]+")\s+format="[^"]*"#$1#g;
                 s#(<attr\b[^>]*)\s+format="[^"]*"([^>]*name="android:)#$1$2#g' {} +
            find "$out/res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's#="\@id/#="\@+id/#g' {} +
        fi
    fi
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
    done
    case "$dir" in */support-compat-*) continue ;; esac
    if [ -d "$out/res" ] && [ -s "$out/R.txt" ]; then
        res_args+=(-S "$out/res")
        packages+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$out/AndroidManifest.xml")")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 34 \
    -M "$top/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$top/src/main/res" "${res_args[@]}" \
    --extra-packages "$extra" -J "$gen" -F "$apk"
