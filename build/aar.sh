#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (Maven puts no AAR on a class path), puts their
# classes on the main or test class path, and links the app's resources with theirs through Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar/x

unpack() { # aar, classes dir
  local aar=$1 out=$2 dir=$T/aar/x/$(basename "$1" .aar)
  if [ ! -d "$dir" ]; then mkdir -p "$dir" && (cd "$dir" && jar xf "$OLDPWD/$aar"); fi
  if [ -f "$dir/classes.jar" ]; then (cd "$out" && jar xf "$OLDPWD/$dir/classes.jar"); fi
  rm -rf "$out/META-INF"
  echo "$dir"
}

res=() pkgs=()
for aar in $T/aar/main/*.aar; do
  dir=$(unpack "$aar" $T/classes)
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in $T/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" $T/test-classes >/dev/null
done

extra=$(printf '%s\n' lib.frame lib.imgs "${pkgs[@]}" | grep -v '^com.beltetix$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I $FRAMEWORK \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.beltetix
PROPS
