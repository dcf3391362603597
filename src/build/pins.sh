#!/usr/bin/env bash
# Pins every resource under the given res folders to the id src/main/java/com/ralvibex/R.java gives it.
# Writes <out>/values/public.xml and <out>/values/ids.xml (the view ids public.xml names), an aapt overlay.
# usage: pins.sh R.java out-dir res-dir...
set -u
rjava=$1 out=$2; shift 2
mkdir -p "$out/values"
pub="$out/values/public.xml" ids="$out/values/ids.xml"
printf '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' | tee "$pub" > "$ids"
awk '/public static final class/ { type = $5 }
     type != "styleable" && /public static final int [A-Za-z_0-9]+ *=/ {
       split($0, a, "="); name = a[1]; sub(/.*int /, "", name); gsub(/[ \t]/, "", name)
       id = a[2]; gsub(/[ ;\t]/, "", id); printf "%s %s 0x%08x\n", type, name, id }' "$rjava" |
while read -r type name id; do
  found=
  case $type in
    id) grep -rqs -- "\"@+id/$name\"" "$@" && found=$name && echo "    <item type=\"id\" name=\"$name\"/>" >> "$ids"
        grep -rqsE -- "<(enum|flag) name=\"$name\"" "$@" && found=$name ;;
    string|color|dimen|integer|attr|style)
        for n in "$name" "${name//_/.}"; do
          grep -rqsE -- "<($type|item type=\"$type\")[^>]* name=\"$n\"" "$@" && found=$n && break
        done ;;&
    *)  [ -n "$found" ] || for res in "$@"; do
          ls "$res/$type"*/"$name".* >/dev/null 2>&1 && found=$name && break
        done ;;
  esac
  [ -z "$found" ] || echo "    <public type=\"$type\" name=\"$found\" id=\"$id\"/>" >> "$pub"
done
printf '</resources>\n' | tee -a "$pub" >> "$ids"
