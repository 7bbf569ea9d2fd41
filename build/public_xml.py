#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: each resource that res/ defines gets the id that
com.miui.backup.R gives it, so that the ids aapt builds are the first commit's. Run by the build
before aapt; fails when res/ defines a resource that R.java does not name."""
import os, re, sys
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, 'src/main/res')
R_JAVA = os.path.join(ROOT, 'src/main/java/com/miui/backup/R.java')
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'plurals': 'plurals',
              'array': 'array', 'string-array': 'array', 'integer-array': 'array', 'attr': 'attr',
              'bool': 'bool', 'integer': 'integer', 'fraction': 'fraction', 'drawable': 'drawable'}


def r_ids():
    ids = {}
    src = open(R_JAVA).read()
    for m in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', src, re.S):
        for f in re.finditer(r'public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', m.group(2)):
            ids[(m.group(1), f.group(1))] = int(f.group(2), 0)
    return ids


def defined():
    found = set()
    for d in sorted(os.listdir(RES)):
        base = d.split('-')[0]
        for f in sorted(os.listdir(os.path.join(RES, d))):
            path = os.path.join(RES, d, f)
            if base == 'values':
                if f == 'public.xml':
                    continue
                for el in ET.parse(path).getroot():
                    tag = 'array' if el.tag.endswith('array') else el.tag
                    if el.tag == 'item':
                        found.add((el.get('type'), el.get('name')))
                    elif el.tag == 'declare-styleable':
                        found.update(('attr', a.get('name')) for a in el if ':' not in a.get('name'))
                    elif tag in VALUE_TAGS:
                        found.add((VALUE_TAGS[tag], el.get('name')))
            else:
                found.add((base, f.split('.')[0]))
            if base in ('layout', 'menu') or (base == 'values' and f != 'public.xml'):
                found.update(('id', i) for i in re.findall(r'"@\+id/(\w+)"', open(path).read()))
    return found


def main():
    ids = r_ids()
    entries, missing = [], []
    for t, name in sorted(defined()):
        key = (t, name.replace('.', '_'))
        if key in ids:
            entries.append('    <public type="%s" name="%s" id="0x%08x" />' % (t, name, ids[key]))
        else:
            missing.append('%s/%s' % key)
    if missing:
        sys.exit('resources that com.miui.backup.R does not name: ' + ', '.join(missing))
    with open(os.path.join(RES, 'values/public.xml'), 'w') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by build/public_xml.py from R.java. -->\n'
                  '<resources>\n' + '\n'.join(entries) + '\n</resources>\n')


if __name__ == '__main__':
    main()
