#!/usr/bin/env bash
# Unzips the AARs that maven-dependency-plugin copied into target/aars, puts their classes on the
# class paths and makes every R class from one aapt resource table (target/resources.ap_).
set -eu
framework_res="$1"
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aars/x
res_args=()
for kind in main test; do
  out=$t/classes; [ $kind = test ] && out=$t/test-classes
  for aar in $t/aars/$kind/*.aar; do
    x=$t/aars/x/$(basename "$aar" .aar)
    rm -rf "$x"; mkdir -p "$x"
    unzip -qo "$aar" -d "$x"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qqo "$jar" -d $out
    done
    if [ $kind = main ] && [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      res_args+=(-S "$x/res")
    fi
  done
done
packages=androidx.activity:androidx.appcompat:androidx.appcompat.resources:androidx.asynclayoutinflater:androidx.cardview:androidx.coordinatorlayout:androidx.core:androidx.customview:androidx.drawerlayout:androidx.fragment:androidx.legacy.coreui:androidx.legacy.coreutils:androidx.loader:androidx.recyclerview:androidx.slidingpanelayout:androidx.swiperefreshlayout:androidx.transition:androidx.vectordrawable:androidx.vectordrawable.animated:androidx.viewpager:androidx.viewpager2:com.bumptech.glide:com.firebase.ui.storage:com.github.barteksc.pdfviewer:com.google.android.gms.base:com.google.android.gms.common:com.google.android.material:com.google.firebase:com.google.firebase.datatransport:com.google.firebase.installations:com.google.firebase.installations.interop:com.google.firebase.messaging
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I "$framework_res" -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages $packages
