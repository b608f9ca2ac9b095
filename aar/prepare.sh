#!/usr/bin/env bash
# Prepares what Maven can't before the build: copies the AAR libraries (aar/pom.xml), merges their classes
# into target/android/aar-classes.jar (a system-scope dependency of pom.xml), and links their res/ with the
# app's through Debian's aapt: R classes for the app and each library package, and target/android/res.apk,
# the resources file Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/android
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out"
mkdir -p "$out/libs" "$out/aars" "$out/classes" "$out/gen"
mvn -q -f aar/pom.xml dependency:copy-dependencies -DoutputDirectory="$PWD/$out/libs"

res_args=()
packages=()
for aar in "$out"/libs/*.aar; do
  dir="$out/aars/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes"; done
  if [ -d "$dir/res" ]; then
    # aapt 1 takes ids in values files only as <item type="id">
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"\s*>\s*</id>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
# the plain jars the AARs bring, but RxJava, which pom.xml takes at its own version
for jar in "$out"/libs/*.jar; do
  case "$(basename "$jar")" in rxjava-*|reactive-streams-*) ;; *) unzip -q -o "$jar" -d "$out/classes" ;; esac
done
rm -rf "$out/classes/META-INF"
(cd "$out/classes" && jar cf ../aar-classes.jar .)

extra=$(IFS=:; echo "co.valmera.radiance:com.facebook:${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" --custom-package co.valmera.app --extra-packages "$extra" \
  -J "$out/gen" -F "$out/res.apk"
