#!/usr/bin/env bash
# Build step called by the pom (generate-sources), in place of Android's Gradle plugin: unpacks the
# AARs that Maven copied to target/aar, puts their classes on the class path, and runs Debian's aapt
# over src/main/res and the libraries' res to make R (one class per library package) and the
# resource package that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar/x
mkdir -p $t/aar/x $t/classes $t/test-classes $t/generated-sources/r
res=()
paquetes=()
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
  nombre=$(basename "$aar" .aar)
  destino=$t/classes
  case $aar in
    */test/*) [ -e "$t/aar/main/$nombre.aar" ] && continue; destino=$t/test-classes ;;
  esac
  d=$t/aar/x/$nombre
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $destino
  done
  if [ $destino = $t/classes ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    paquetes+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

# What aapt v1 rejects in these libraries' res.
find $t/aar/x -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
  -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
find $t/aar/x -path '*/res/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +

extra=$(IFS=:; echo "${paquetes[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $framework \
  -S src/main/res "${res[@]}" --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_
