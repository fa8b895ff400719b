#!/bin/bash
# Developer aid: type-checks the whole tree with javac into a private folder (no Maven, so several
# people can run it at once) and prints the errors of the files whose paths match $1 (a grep -E
# pattern; all errors when it is empty). Needs one earlier `mvn generate-sources` for target/.
cd "$(dirname "$0")/.."
OUT=$(mktemp -d); trap 'rm -rf $OUT' EXIT
[ -s target/classpath.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >/dev/null
CP=$(cat target/classpath.txt):target/aar/support-v4/classes.jar:target/aar/support-v4/libs/internal_impl-23.2.1.jar
javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -source 8 -target 8 -proc:none -d $OUT -cp "$CP" \
  $(find src/main/java stubs/java target/generated-sources/r target/aar/viewpagerindicator/src -name '*.java' 2>/dev/null) > $OUT/log 2>&1
echo "errors in all: $(grep -c ': error:' $OUT/log)"
if [ -n "$1" ]; then awk -v p="$1" '/: error:/ {show = ($0 ~ p)} show' $OUT/log; else cat $OUT/log; fi
