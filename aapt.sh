#!/usr/bin/env bash
# Runs at generate-sources: unpacks the AARs that Maven copied to target/aars, puts their classes
# where javac (compile) and the tests (test) find them, and makes R.java and the resource apk
# with Debian's aapt, for the app and for every library package.
set -euo pipefail
cd "$(dirname "$0")"
t=target
res=() packages=()
for aar in $t/aars/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  dir=$t/aar/$(basename "$aar" .aar)
  classes=$t/classes
  if [ "$scope" = test ]; then classes=$t/test-classes; fi
  rm -rf "$dir" && mkdir -p "$dir" "$classes"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
  if [ "$scope" != test ]; then
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
  fi
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -A src/main/assets -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
