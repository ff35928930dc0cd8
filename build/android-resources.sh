#!/bin/bash
# Run by Maven (antrun, generate-sources): unpacks the androidx AARs, generates R.java and
# resources.ap_ with Debian's aapt from src/main/res and the AARs' res, and puts the AARs' classes on
# the class paths (runtime AARs into target/classes, test-only ones into target/test-classes).
# Arguments: project dir, framework-res.apk, runtime AARs and test AARs (each a path list).
set -euo pipefail
base=$1 framework=$2 main_aars=$3 test_aars=$4
target=$base/target
res_args=()
packages=()

unpack() {
    local aar=$1 classes=$2
    local dir=$target/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" "$classes"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
    if [ "$classes" = "$target/classes" ]; then
        if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
}

IFS=: read -ra aars <<< "$main_aars"
for aar in "${aars[@]}"; do unpack "$aar" "$target/classes"; done
IFS=: read -ra aars <<< "$test_aars"
for aar in "${aars[@]}"; do unpack "$aar" "$target/test-classes"; done

mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
