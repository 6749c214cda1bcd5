# Unpacks the AARs in target/aar onto target/classes and makes R with Debian's aapt 1.
set -e
cd target
rm -rf x res gen
mkdir -p x classes res gen
S=; P=
for a in aar/*.aar; do
  n=$(basename "$a" .aar)
  unzip -qo "$a" -d "x/$n"
  for j in "x/$n/classes.jar" "x/$n"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d classes; done
  if [ -d "x/$n/res" ]; then
    mv "x/$n/res" "res/$n"; S="$S -S res/$n"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "x/$n/AndroidManifest.xml" | head -1)"
  fi
done
# aapt 1 reads neither aapt2's syntax nor material's API 31 colours
rm -rf res/material-*/*-v3[0-9]
find res -name '*.xml' | xargs sed -i -E -e 's/"@id\//"@+id\//g' -e 's/<id name=/<item type="id" name=/' \
  -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/' -e 's/<attr format="[^"]*" (name="android:)/<attr \1/' \
  -e 's|<dimen name="([^"]*)">([0-9.]+%)</dimen>|<item name="\1" type="dimen" format="fraction">\2</item>|'
aapt package -f -m --auto-add-overlay --extra-packages "${P#:}" -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $S -A ../src/main/assets -J gen -F app.apk
javac -d classes $(find gen -name R.java)
