#!/usr/bin/env bash
# Run by the pom (generate-sources): puts the AARs' classes on the class path,
# links the Android resources with aapt2 and writes R and Robolectric's test_config.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/res" "$T/generated-sources/r"

unpack() { # aar dir, classes dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    local x="$T/res/$(basename "$1")/$(basename "$aar" .aar)"
    if [ ! -d "$x" ]; then
      mkdir -p "$x" && unzip -q -o "$aar" -d "$x"
      find "$x/res" -maxdepth 1 -type d -regex '.*-v[3-9][0-9]' -exec rm -rf {} + 2>/dev/null || true
    fi
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack "$T/aar/main" "$T/classes"
unpack "$T/aar/test" "$T/test-classes"

overlays=() packages=()
# libraries first, the ones others build on before them; material last so its styles win
for x in $(ls -d "$T"/res/main/*/ | sort | grep -v -e '/material-' -e '/appcompat-') "$T"/res/main/appcompat-*/ "$T"/res/main/material-*/; do
  [ -d "$x/res" ] || continue
  flat="${x%/}.flat.zip"
  [ -e "$flat" ] || aapt2 compile --dir "$x/res" -o "$flat"
  overlays+=(-R "$flat")
  if [ -e "$x/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
rm -f "$T/app.flat.zip"
aapt2 compile --dir src/main/res -o "$T/app.flat.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml "${overlays[@]}" -R "$T/app.flat.zip" \
  --auto-add-overlay --java "$T/generated-sources/r" --extra-packages "$extra" -o "$T/app.apk"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.apk
android_custom_package=com.miralor.aov.std
EOF
