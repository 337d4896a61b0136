#!/bin/sh
# Generate R.java for every AAR package, and a resources apk for Robolectric.
# usage: aapt.sh <basedir> <target>
set -e
B=$1; T=$2; A=$T/aars
mkdir -p $T/generated-sources/aapt $T/aapt
PKGS=$(for m in $A/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' $m | head -1; done | sort -u | tr '\n' ':' | sed 's/:$//')
RES=""
for r in $A/*/res; do
  [ -d "$r" ] || continue
  d=$T/aapt-res/$(basename $(dirname $r)); rm -rf $d; mkdir -p $d; cp -r $r/. $d/
  # Debian aapt (AAPT1) does not know <id name=".."/> (AAPT2 syntax)
  find $d -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]+)">[^<]*</id>#<item type="id" name="\1"/>#g' {} +
  # Debian framework-res.apk is older than API 31: drop resource folders for API 30+
  find $d -maxdepth 1 -type d -regex ".*-v3[0-9].*" -exec rm -rf {} +
  # attrs newer than Debian's framework-res.apk
  find $d -name '*.xml' -path '*values*' -exec sed -i -E '/android:(lStar)"/d' {} +
  RES="$RES -S $d"
done
# The manifest packed into the apk, which Robolectric reads: the app's, less attributes newer than
# Debian's framework-res.apk, merged with the test-only ui-test-manifest activity (the host
# Activity of Compose's createComposeRule), as a Gradle build merges it for tests.
sed -E '/android:dataExtractionRules=/d; s#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>#' \
  $B/src/main/AndroidManifest.xml > $T/aapt/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --non-constant-id -M $T/aapt/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S $B/src/main/res $RES \
  --extra-packages "$PKGS" -J $T/generated-sources/aapt -F $T/aapt/resources.ap_
# the committed src/main/java/com/lorlator/axik/R.java is the app's R (res/values/public.xml pins its ids)
rm -f $T/generated-sources/aapt/com/lorlator/axik/R.java
