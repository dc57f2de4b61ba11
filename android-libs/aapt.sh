set -e
t=target; mkdir -p $t/classes $t/generated-sources/r $t/classes/com/android/tools
res=(); pk=()
for a in $t/aar/*.aar; do n=$t/aar/$(basename $a .aar); mkdir -p $n; (cd $n && unzip -qo ../$(basename $a) classes.jar AndroidManifest.xml "res/*" 2>/dev/null || true); done
for j in $t/aar/dagger-android-support-*/classes.jar $t/aar/ucrop-*/classes.jar; do java -cp "$t/tools/*" Jetify.java $j; done
sed -i 's/android\.support\.v7\.widget\./androidx.appcompat.widget./g' $t/aar/ucrop-*/res/layout/*.xml
for d in $t/aar/*/; do
  # Debian's aapt refuses a framework attribute given a format again inside a styleable
  [ -d $d/res/values ] && sed -i -E 's/<attr format="[a-z|]+" name="android:/<attr name="android:/g' $d/res/values/values.xml
  [ -f $d/classes.jar ] && (cd $t/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*')
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then res+=(-S $d/res); p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); pk+=($p); fi
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=ir.mimelin.android\n' "$PWD/$t/resources.ap_" "$PWD/../src/main/AndroidManifest.xml" > $t/classes/com/android/tools/test_config.properties
