#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of every AAR dependency on the class path and
# links the app's and the libraries' resources with aapt2 into target/resources.ap_, generating
# the R classes and the file that tells Robolectric where the resources and manifest are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=centra.com.bhaiharjinderssrinagar
rm -rf "$T/aar" "$T/flat" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/flat" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

packages=gianijangbir.singh
overlays=()
unpack() { # unpack AAR $1 and put its classes into folder $2
    local name dir
    name=$(basename "$1" .aar)
    dir="$T/aar/$name"
    [ -d "$dir" ] && return 0
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$T/flat/$name.zip"
        overlays+=(-R "$T/flat/$name.zip")
    fi
    local package
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # androidx.cardview's R is a source file of the app; its ids are kept by --stable-ids below.
    if [ -s "$dir/R.txt" ] && [ "$package" != androidx.cardview ]; then
        packages="$packages:$package"
    fi
}
for aar in "$T"/aars/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/test-aars/*.aar; do unpack "$aar" "$T/test-classes"; done

# Every id of androidx/cardview/R.java keeps its value: attr/color/dimen/style lines for aapt2.
python3 - "$APP_PACKAGE" > "$T/stable-ids.txt" <<'PY'
import re, sys
source = open('src/main/java/androidx/cardview/R.java').read()
for kind, body in re.findall(r'class (attr|color|dimen|style) \{(.*?)\}', source, re.S):
    for name, value in re.findall(r'int (\w+) = (\d+);', body):
        if kind == 'style':
            name = name.replace('_', '.')
        print('%s:%s/%s = 0x%08x' % (sys.argv[1], kind, name, int(value)))
PY

aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
aapt2 link -o "$T/resources.ap_" -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
    "${overlays[@]}" -R "$T/flat/app.zip" --auto-add-overlay --no-version-vectors \
    --stable-ids "$T/stable-ids.txt" -A src/main/assets \
    --java "$T/generated-sources/r" --extra-packages "$packages"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP_PACKAGE
PROPS
