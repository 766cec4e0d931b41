#!/usr/bin/env bash
# Android resource + AAR preparation for a plain Maven build (no Android SDK, no Gradle).
#
# Input (copied by maven-dependency-plugin in the initialize phase):
#   $TARGET/aar/main/*.aar   compile/runtime AARs
#   $TARGET/aar/test/*.aar   test-only AARs (androidx.test:monitor, ...)
# Output:
#   $TARGET/classes/...            every main AAR's classes.jar (+ libs/*.jar) unpacked
#   $TARGET/test-classes/...       every test AAR's classes.jar unpacked
#   $GEN_DIR/<pkg>/R.java          R for the app package and for every library package
#   $TARGET/android/resources.ap_  aapt resource apk (binary manifest + resources.arsc + res/) for Robolectric
#   $TARGET/android/AndroidManifest.xml  manifest handed to Robolectric
set -euo pipefail

BASEDIR=${BASEDIR:?}
TARGET=${TARGET:?}
GEN_DIR=${GEN_DIR:-$TARGET/generated-sources/r}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=${MANIFEST:-$BASEDIR/src/main/AndroidManifest.xml}
APP_RES=${APP_RES:-$BASEDIR/src/main/res}
# subclass: app R.java from aapt + tiny library R classes extending it (fast, default)
# extra-packages: aapt --extra-packages writes a full R.java copy for every library package (slow)
R_STYLE=${R_STYLE:-subclass}

command -v "$AAPT" >/dev/null || { echo "android-prep: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

OUT=$TARGET/android
UNPACK=$OUT/aars
rm -rf "$OUT" "$GEN_DIR"
mkdir -p "$UNPACK" "$GEN_DIR" "$TARGET/classes" "$TARGET/test-classes"

res_args=()   # -S for every library res dir
pkgs=()       # library packages -> --extra-packages

unpack_set() { # $1 = main|test, $2 = classes output dir
  local set=$1 classes=$2 aar name dir pkg jar
  shopt -s nullglob
  for aar in "$TARGET/aar/$set"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$UNPACK/$set/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # classes.jar and libs/*.jar -> class output dir (so they are on compile AND surefire class path).
    # META-INF is kept: Kotlin finds top-level/extension functions (e.g. core-ktx isVisible) only
    # through the libraries' META-INF/*.kotlin_module files.
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    rm -f "$classes/META-INF/MANIFEST.MF"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  done
  shopt -u nullglob
}
unpack_set main "$TARGET/classes"
unpack_set test "$TARGET/test-classes"

# --- aapt v1 compatibility rewrites of library values (they were written for aapt2) ---
#  * <id name="x"/>  (aapt2 shorthand)            -> <item type="id" name="x"/>
#  * <attr format="..." name="android:x"/> inside declare-styleable: aapt v1 reads a format on a
#    framework attr as a re-definition ("Attribute android:x has already been defined")
find "$UNPACK" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:([^"]*)"#<attr name="android:\1"#g' {} +

# --- declare every id used anywhere: aapt v1 fails on @id/x when x is only created (@+id/x) later ---
IDS=$OUT/ids-res
mkdir -p "$IDS/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$APP_RES" "$UNPACK" --include='*.xml' 2>/dev/null \
    | sed -E 's#@\+?id/##' | sort -u | sed -E 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$IDS/values/ids.xml"

cp "$MANIFEST" "$OUT/AndroidManifest.xml"
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)

# App res first (highest priority), then libraries as overlays, ids last.
# R.java is generated for the app package only (aapt --extra-packages would write a full 2.4 MB copy
# per library package: 59 copies = 141 MB and ~38 s of javac); library R classes are derived below.
extra_args=()
if [ "$R_STYLE" = extra-packages ]; then
  extra_args=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
fi
"$AAPT" package -f -m \
  --auto-add-overlay \
  -M "$OUT/AndroidManifest.xml" \
  -S "$APP_RES" "${res_args[@]}" -S "$IDS" \
  -I "$FRAMEWORK_RES" \
  "${extra_args[@]}" \
  -J "$GEN_DIR" \
  -F "$OUT/resources.ap_"
if [ "$R_STYLE" = extra-packages ]; then
  echo "android-prep: $(ls "$TARGET/aar/main" | wc -l) main AARs, $(ls "$TARGET/aar/test" 2>/dev/null | wc -l) test AARs, aapt R.java for app + ${#pkgs[@]} library packages -> $OUT/resources.ap_"
  exit 0
fi

app_r=$GEN_DIR/${app_pkg//.//}/R.java
# the code reads its R under the application id's package too
pkgs+=(com.brarovel.skidkaonline)
# make the nested classes (R.id, R.string, ...) extendable
sed -i -E 's/public static final class ([A-Za-z_]+) \{/public static class \1 {/' "$app_r"
types=$(grep -oE 'public static class [A-Za-z_]+ \{' "$app_r" | awk '{print $4}')
# Library R classes: <lib>.R.<type> extends <app>.R.<type>. The JVM resolves a static field through
# superclasses, so library bytecode doing getstatic androidx/appcompat/R$id.x finds the app's value.
n=0
for pkg in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$pkg" = "$app_pkg" ] && continue
  f=$GEN_DIR/${pkg//.//}/R.java
  mkdir -p "$(dirname "$f")"
  {
    echo "/* generated by android-prep.sh: resources of $pkg live in the merged $app_pkg.R */"
    echo "package $pkg;"
    echo "public final class R {"
    echo "  private R() {}"
    for t in $types; do echo "  public static final class $t extends $app_pkg.R.$t { private $t() {} }"; done
    echo "}"
  } > "$f"
  n=$((n+1))
done

echo "android-prep: $(ls "$TARGET/aar/main" | wc -l) main AARs, $(ls "$TARGET/aar/test" 2>/dev/null | wc -l) test AARs, app R + $n library R classes -> $OUT/resources.ap_"
