#!/usr/bin/env bash
# Build step (generate-sources): unpacks the androidx AARs that Maven copied into target/aars,
# puts their classes on the class path (target/classes, test-only ones in target/test-classes),
# makes their res/ acceptable to Debian's aapt1, runs aapt once to make R for the app and its
# libraries, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aar" "$t/generated-sources/r"
res_args=()
packages=()
for aar in "$t"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      # aapt1 wants <item type="id"> and no format= on android: attrs inside declare-styleable.
      find "$dir/res" -path '*values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g'
    fi
  fi
  dest="$t/classes"
  [ -f "$t/aars/main/$name.aar" ] || dest="$t/test-classes"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
  done
  if [ -f "$t/aars/main/$name.aar" ] && [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  fi
done
# The project's own packages that import their own R.
packages+=(com.vivo.aod_keyguard com.vivo.cityTimeHelper com.torviria.widget.sheet com.torviria.widget.timepicker
  com.torviria.widget.listitem com.torviria.widget.toolbar com.torviria.widget.search com.torviria.widget.vgearseekbar)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  -S "$base/src/main/res" "${res_args[@]}" --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.vivo.nightpearl
PROPS
