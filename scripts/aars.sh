#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (classes onto the class path, res for aapt),
# then links src/main/res with every AAR's res into target/resources.ap_ and generates the R classes.
set -euo pipefail
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
OWN_PACKAGES="com.bravadex.photographer.internal.lib com.bravadex.postform com.bravadex.android.sharedcomponents com.bravadex.android.style com.bravadex.api com.bravadex.android.push"

unpack() { # aar dir, classes dest
    local aar=$1 dest=$2 name work
    name=$(basename "$aar" .aar)
    work=$T/aars/unpacked/$name
    if [ ! -d "$work" ]; then
        mkdir -p "$work"
        unzip -q -o "$aar" -d "$work"
    fi
    mkdir -p "$dest"
    [ -f "$dest/.unpacked-$name" ] && return 0
    touch "$dest/.unpacked-$name"
    [ -f "$work/classes.jar" ] && unzip -q -o "$work/classes.jar" -d "$dest" -x 'META-INF/*'
    for jar in "$work"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'
    done
    return 0
}

RES_ARGS=()
PACKAGES=""
for aar in "$T"/aars/main/*.aar; do
    unpack "$aar" "$T/classes"
    work=$T/aars/unpacked/$(basename "$aar" .aar)
    if [ -d "$work/res" ] && [ -n "$(ls -A "$work/res")" ]; then
        RES_ARGS+=(-S "$work/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
done
for aar in "$T"/aars/test/*.aar; do
    [ -f "$aar" ] && unpack "$aar" "$T/test-classes"
done
for p in $OWN_PACKAGES; do PACKAGES="$PACKAGES:$p"; done

mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
    -I "$FRAMEWORK_RES" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "${PACKAGES#:}"
