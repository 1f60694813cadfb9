#!/usr/bin/env bash
# Compiles src/main/res with Debian's aapt into the apk given as $1 (run by the Maven build).
# Each resource is pinned to the id that the committed R.java gives it, through a values/public.xml
# written here for just the names that the resources define.
set -euo pipefail
cd "$(dirname "$0")"
framework=/usr/share/android-framework-res/framework-res.apk
work=target/aapt
rm -rf "$work"
mkdir -p "$work/gen" "$work/res"
cp -r src/main/res/. "$work/res/"

# lists "type name id" of an R.java
ids() {
	awk '/static final class/ { type = $5 }
		/static final int/ { split($5, a, "="); sub(";", "", a[2]); print type, a[1], a[2] }' "$1"
}

# first run: which names do the resources define?
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -I "$framework" -J "$work/gen"
ids src/main/java/br/com/quarinex/R.java > "$work/committed"
ids "$(find "$work/gen" -name R.java)" > "$work/defined"
{
	echo '<resources>'
	awk 'NR == FNR { id[$1 " " $2] = $3; next }
		!(($1 " " $2) in id) { print "not in R.java: " $1 " " $2 > "/dev/stderr"; exit 1 }
		$1 == "id" { print "<item type=\"id\" name=\"" $2 "\"/>" }
		{ print "<public type=\"" $1 "\" name=\"" $2 "\" id=\"" id[$1 " " $2] "\"/>" }' \
		"$work/committed" "$work/defined"
	echo '</resources>'
} > "$work/res/values/public.xml"

aapt package -f -M src/main/AndroidManifest.xml -S "$work/res" -I "$framework" -F "$1"
