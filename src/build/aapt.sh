# Build step: unpacks the AARs ($1) onto the class path; aapt makes the R classes and res package.
set -e
T=target; S=(-S $T/res); P=
mv $T/res/navigation/nav.xml $T/res/xml/ && rmdir $T/res/navigation
echo '<resources><item type="navigation" name="nav">@xml/nav</item></resources>' > $T/res/values/nav.xml
IFS=: read -ra A <<< "$1"
for a in "${A[@]}"; do
  d=$T/aar/$(basename $a .aar); mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  if [ -d $d/res ]; then S+=(-S $d/res); find $d/res -path '*/values*.xml' \
    -exec sed -i -E 's/<id name=/<item type="id" name=/g; /android:lStar/d' {} +; fi
  [ -s $d/R.txt ] && P=$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/gen -F $T/app.ap_ --extra-packages ${P#:}
