#!/bin/bash
# Unpacks the AARs, then packages the app's resources with Debian's aapt into target/resources.ap_, the apk that Robolectric reads.
# Every resource that res/ (ours and the ViewPagerIndicator library's) defines is pinned by a generated
# public.xml at the id that the given R.java holds; ids.xml defines every id that R.java names.
# aapt's own R.java is kept only for com.viewpagerindicator: the app's R is the given file.
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
STUB_ADDR=${2:-127.0.0.1}
FRAMEWORK=${3:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p $T/aar
# the hosts file that the app's JVM gets: every host name of the code at the server stand-in's address
sed "s/^127\.0\.0\.1/$STUB_ADDR/" stubs/hosts > $T/hosts
# the AARs and the apklib that Maven copied: support-v4 and androidx.test:monitor give their jars
for a in support-v4 monitor viewpagerindicator; do
  if [ ! -e $T/aar/$a/.unpacked ]; then
    rm -rf $T/aar/$a; mkdir -p $T/aar/$a; (cd $T/aar/$a && jar xf ../$a.zip && touch .unpacked)
  fi
done
# the library was written for an SDK whose LinearLayout had no hasDividerBeforeChildAt of its own:
# on SDK 35 its private method of that name must be protected to compile
sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' \
  $T/aar/viewpagerindicator/src/com/viewpagerindicator/IcsLinearLayout.java
RES_DIRS="src/main/res $T/aar/viewpagerindicator/res"
GEN=$T/res-public/values
mkdir -p $GEN $T/aapt-r $T/generated-sources/r/com/viewpagerindicator

# type name id, from the given R.java
awk '/public static final class/ {t=$5} /public static final int [A-Za-z0-9_]+ = [0-9]+;/ {
  n=$5; v=$7; sub(/;/,"",v); if (t != "styleable") print t, n, v }' src/main/java/com/velnofen/czwindows/R.java > $T/r-ids.txt

# type name, for each resource that the res folders define
{
  for d in $RES_DIRS; do
    for f in $(find $d -mindepth 2 -maxdepth 2 -type f ! -path '*/values*'); do
      t=$(basename "$(dirname "$f")"); t=${t%%-*}; n=$(basename "$f"); n=${n%%.*}
      echo "$t $n"
    done
    find $d -path '*/values*' -name '*.xml' ! -name public.xml -print0 | xargs -0 -r cat | tr '\n' ' ' \
      | grep -oE '<(string|color|dimen|style|attr|integer|bool|drawable|string-array|integer-array|array|plurals|item type="[a-z]+")[^>]*name="[^":]+"' \
      | sed -E 's/^<item type="([a-z]+)".*name="([^"]+)"/\1 \2/; s/^<(string-array|integer-array)[^>]*name="([^"]+)"/array \2/; s/^<([a-z]+)[^>]*name="([^"]+)"/\1 \2/'
  done
} | sort -u > $T/res-defined.txt

awk 'NR==FNR { id[$1" "$2]=$3; next }
     { k=$1" "$2; gsub(/\./,"_",k); if (k in id && !seen[$1" "$2]++) printf "  <public type=\"%s\" name=\"%s\" id=\"0x%x\"/>\n", $1, $2, id[k] }' \
  $T/r-ids.txt $T/res-defined.txt > $T/public.body
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  awk '$1=="id" {printf "  <public type=\"id\" name=\"%s\" id=\"0x%x\"/>\n", $2, $3}' $T/r-ids.txt
  grep -v 'type="id"' $T/public.body || true; echo '</resources>'; } > $GEN/public.xml
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  awk '$1=="id" {printf "  <item type=\"id\" name=\"%s\"/>\n", $2}' $T/r-ids.txt; echo '</resources>'; } > $GEN/ids.xml

S_ARGS=""; for d in $RES_DIRS $T/res-public; do S_ARGS="$S_ARGS -S $d"; done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml $S_ARGS -I "$FRAMEWORK" \
  -F $T/resources.ap_ -m -J $T/aapt-r --extra-packages com.viewpagerindicator
cp $T/aapt-r/com/viewpagerindicator/R.java $T/generated-sources/r/com/viewpagerindicator/R.java
