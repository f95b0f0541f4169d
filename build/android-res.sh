#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, merges their classes into target/classes,
# and runs Debian's aapt over the app's res/ and the libraries' res/: it writes the R classes
# into the compiled sources and the resource APK that Robolectric loads.
# Arguments: project dir, target dir, framework-res.apk, the project's version.
set -euo pipefail
base=$1 target=$2 framework=$3 version=$4
aars=$target/aar
build_src=$target/src-build
mkdir -p "$target/classes" "$target/test-classes/com/android/tools"

res_args=() packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$aars/x/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
    done
    if [ -d "$dir/res" ]; then
      # aapt (v1) reads older resource syntax than the libraries are written in
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="fraction">\2</item>#g' {} +
      find "$dir/res" -name '*.xml' -path '*layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  rm -rf "$target/classes/META-INF/MANIFEST.MF"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

for aar in "$target"/aar-test/*.aar; do
  (cd "$target/test-classes" && unzip -qo "$aar" classes.jar -d /tmp/$$ && jar xf /tmp/$$/classes.jar && rm -rf /tmp/$$)
done

# the R packages that the app's own code imports
packages+=(de.talnolor.spf de.talnolor.common de.talnolor.style de.talnolor.android.map
  de.talnolor.android.events de.talnolor.android.stationtable de.talnolor.googlemap
  de.talnolor.qrscanner.base de.talnolor.qrscanner.play de.talnolor.android.tooltips de.talnolor.platform)
extra=$(IFS=:; echo "${packages[*]}")

mkdir -p "$target/merged"
python3 "$base/build/merge-manifests.py" "$base/src/main/AndroidManifest.xml" "$target/merged/AndroidManifest.xml" \
  de.talnolor.android "$aars"/x/*/AndroidManifest.xml
# the app's version is the project's (versionCode 1)
sed -i "0,/<manifest /s//<manifest android:versionCode=\"1\" android:versionName=\"$version\" /" "$target/merged/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$target/merged/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -I "$framework" \
  --extra-packages "$extra" -J "$build_src" -F "$target/app-res.apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app-res.apk
android_merged_manifest=$target/merged/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=de.talnolor.android
PROPS
