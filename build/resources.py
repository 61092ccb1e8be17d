#!/usr/bin/env python3
"""Unpacks the AARs Maven resolved, puts their classes on the class paths and compiles their res/ with the app's
src/main/res by aapt into a resources APK and R classes; writes Robolectric's test_config.properties.
Arguments: the build directory and the android-all jar (for the public framework resources newer than aapt's API 29)."""
import glob, os, re, shutil, subprocess, sys, zipfile

build, android_all = sys.argv[1], sys.argv[2]
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
framework = '/usr/share/android-framework-res/framework-res.apk'
extra = ['com.telviro.progressdialoglibrary']  # the progress dialog library's layout comes with the app's res


def read_list(name):
    text = open(os.path.join(build, name)).read().strip()
    return [p for p in text.split(os.pathsep) if p]


def rewrite(src, dst, macros):
    for d, _, files in os.walk(src):
        out = os.path.join(dst, os.path.relpath(d, src))
        os.makedirs(out, exist_ok=True)
        values = os.path.basename(d).startswith('values')
        for f in files:
            data = open(os.path.join(d, f), 'rb').read()
            if f.endswith('.xml'):
                text = data.decode('utf-8')
                text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
                if values:  # aapt2-only forms, written as aapt 1 reads them
                    text = re.sub(r'<macro\b[^>]*>.*?</macro>', '', text, flags=re.S)
                    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                    text = re.sub(r'<id name="([^"]+)">([^<]*)</id>', r'<item type="id" name="\1">\2</item>', text)
                    text = re.sub(r'<attr format="[^"]*" (name="android:)', r'<attr \1', text)
                    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
                    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
                else:
                    text = text.replace('"@id/', '"@+id/')
                data = text.encode('utf-8')
            open(os.path.join(out, f), 'wb').write(data)


def unpack(aar, classes):
    name = os.path.basename(aar)[:-4]
    home = os.path.join(build, 'aars', name)
    if not os.path.isdir(home):
        with zipfile.ZipFile(aar) as z:
            z.extractall(home)
    for jar in [os.path.join(home, 'classes.jar')] + glob.glob(os.path.join(home, 'libs', '*.jar')):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes)
    return home


def framework_stub():
    """The public resources of android-all's android.R that the API 29 framework-res.apk lacks, with their real ids."""
    apk = os.path.join(build, 'android-stub.apk')
    if os.path.exists(apk):
        return apk
    known = set(re.findall(r'spec resource 0x[0-9a-f]+ android:(\w+/[\w.]+):',
                           subprocess.run(['aapt', 'dump', 'resources', framework], capture_output=True, text=True).stdout))
    with zipfile.ZipFile(android_all) as z:
        kinds = sorted(n[len('android/R$'):-len('.class')] for n in z.namelist()
                       if re.fullmatch(r'android/R\$\w+\.class', n))
    dump = subprocess.run(['javap', '-constants', '-classpath', android_all] + ['android.R$' + k for k in kinds],
                          capture_output=True, text=True).stdout
    values = {'attr': '<attr name="%s"/>', 'id': '<item type="id" name="%s"/>', 'style': '<style name="%s" parent=""/>',
              'string': '<string name="%s">-</string>', 'dimen': '<dimen name="%s">0dp</dimen>',
              'color': '<color name="%s">#000000</color>', 'drawable': '<drawable name="%s">#000000</drawable>',
              'integer': '<integer name="%s">0</integer>', 'bool': '<bool name="%s">false</bool>',
              'array': '<array name="%s"/>', 'fraction': '<item type="fraction" name="%s">1%%</item>'}
    public, defs, kind = [], [], None
    for line in dump.splitlines():
        m = re.match(r'public final class android\.R\$(\w+)', line)
        if m:
            kind = m.group(1)
        m = re.search(r'public static final int (\w+) = (-?\d+);', line)
        if m and kind in values and kind + '/' + m.group(1).replace('_', '.') not in known \
                and kind + '/' + m.group(1) not in known:
            name = m.group(1).replace('_', '.') if kind == 'style' else m.group(1)
            public.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, name, int(m.group(2)) & 0xffffffff))
            defs.append(values[kind] % name)
    res = os.path.join(build, 'android-stub', 'res', 'values')
    os.makedirs(res, exist_ok=True)
    open(os.path.join(res, 'public.xml'), 'w').write('<resources>\n%s\n</resources>\n' % '\n'.join(public))
    open(os.path.join(res, 'values.xml'), 'w').write('<resources>\n%s\n</resources>\n' % '\n'.join(defs))
    manifest = os.path.join(build, 'android-stub', 'AndroidManifest.xml')
    open(manifest, 'w').write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    subprocess.run(['aapt', 'package', '-f', '-x', '-M', manifest, '-S', os.path.dirname(res), '-F', apk], check=True)
    return apk


main_aars, all_aars = read_list('aars-main.txt'), read_list('aars-test.txt')
classes, test_classes = os.path.join(build, 'classes'), os.path.join(build, 'test-classes')
homes = [unpack(aar, classes if aar in main_aars else test_classes) for aar in all_aars]
macros = {}
for home in homes:
    for f in glob.glob(os.path.join(home, 'res', 'values*', '*.xml')):
        macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()))
res_dirs = []
for aar, home in zip(all_aars, homes):
    if aar not in main_aars or not os.path.isdir(os.path.join(home, 'res')):
        continue
    fixed = os.path.join(home, 'res-fixed')
    if not os.path.isdir(fixed):
        rewrite(os.path.join(home, 'res'), fixed, macros)
    res_dirs += ['-S', fixed]
    rtxt = os.path.join(home, 'R.txt')
    if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
        extra.append(re.search(r'package="([^"]+)"', open(os.path.join(home, 'AndroidManifest.xml')).read()).group(1))

gen = os.path.join(build, 'generated-sources', 'r')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
apk = os.path.join(build, 'resources.ap_')
assets = os.path.join(root, 'src', 'main', 'assets')
aapt = subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(root, 'src/main/AndroidManifest.xml'),
                '-I', framework, '-I', framework_stub(), '-S', os.path.join(root, 'src/main/res')] + res_dirs +
               ['--extra-packages', ':'.join(dict.fromkeys(extra)), '-J', gen, '-F', apk], capture_output=True, text=True)
# aapt warns for every framework id of the second android package; the rest is worth reading
sys.stderr.write(''.join(l for l in (aapt.stdout + aapt.stderr).splitlines(True) if 'ResourceType W' not in l and 'Package not found for resource' not in l))
if aapt.returncode:
    sys.exit('aapt failed on the resources above')

config = os.path.join(test_classes, 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
open(os.path.join(config, 'test_config.properties'), 'w').write(
    'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\nandroid_custom_package=app.dravivia.nflcalendar\n'
    % (os.path.join(root, 'src/main/AndroidManifest.xml'), apk, assets))
