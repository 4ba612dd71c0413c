#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AAR dependencies that Maven listed, puts their
# classes on the class path, and links the app's resources with every AAR's into one resource
# APK with Debian's aapt, which also writes R.java for the app and each library package.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/android
rm -rf "$out/aar" target/generated-sources/r
mkdir -p "$out/aar" target/classes target/test-classes target/generated-sources/r
main_aars=" $(tr ':' ' ' < "$out/aars-main.txt") "
res_args=(-S src/main/res)
packages=()
for aar in $(tr ':' ' ' < "$out/aars-test.txt"); do
  dir="$out/aar/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  dest=target/test-classes
  [[ "$main_aars" == *" $aar "* ]] && dest=target/classes
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt1 reads none of aapt2's shorter forms: rewrite them in the unpacked copy.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
      's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:[^"]*")/<attr $1/g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res_args[@]}" \
  -m -J target/generated-sources/r --extra-packages "$extra" -F "$out/resources.ap_"
