#!/bin/sh
# Build step (run by the pom at generate-sources): unpacks the AAR dependencies, puts their classes on the
# class path (target/classes; androidx test AARs into target/test-classes) and has aapt make R for the app
# and every library package, and the resources package target/resources.ap_ that Robolectric loads.
set -e
aars=$1 target=$2
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
resdirs="" packages=""
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar) dir="$target/aar/$name"
  case "$name" in androidx.*) classes="$target/test-classes" ;; *) classes="$target/classes" ;; esac
  if [ ! -f "$dir/.done" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ ! -f "$jar" ] || unzip -q -o "$jar" -x 'META-INF/*' -d "$classes" || [ $? -eq 11 ]
    done
    touch "$dir/.done"
  fi
  case "$name" in androidx.*) continue ;; esac
  [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ] && resdirs="$resdirs -S $dir/res"
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  packages="$packages${packages:+:}$package"
done
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -S src/main/res $resdirs $assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
