#!/usr/bin/env python3
"""Merges the AARs' manifests into the app's manifest, as Android's build does: their permissions
and their application components (activities, services, receivers, providers, meta-data) join the
app's. A component that several manifests declare is merged into one, its children joined; what
the app's manifest marks tools:node="remove" stays out.
Arguments: the app's manifest, the merged manifest to write, the app's package, the AARs' manifests."""
import sys
import xml.etree.ElementTree as ET

ANDROID = "http://schemas.android.com/apk/res/android"
TOOLS = "http://schemas.android.com/tools"
NAME = "{%s}name" % ANDROID
ET.register_namespace("android", ANDROID)


REMOVE = "{%s}node" % TOOLS
removed = set()


def load(path, package):
    """Reads a manifest; elements marked tools:node="remove" are noted and dropped."""
    text = open(path, encoding="utf-8").read().replace("${applicationId}", package)
    root = ET.fromstring(text)
    for parent in list(root.iter()):
        for element in list(parent):
            if element.get(REMOVE) == "remove":
                removed.add(key(element))
                parent.remove(element)
    for element in root.iter():
        for name in [k for k in element.attrib if k.startswith("{%s}" % TOOLS)]:
            del element.attrib[name]
    return root


def key(element):
    return element.tag, element.get(NAME)


app_manifest, out, package, libraries = sys.argv[1], sys.argv[2], sys.argv[3], sys.argv[4:]
root = load(app_manifest, package)
application = root.find("application")
top = {key(e): e for e in root if e.tag in ("uses-permission", "permission")}
components = {key(e): e for e in application}
for path in libraries:
    library = load(path, package)
    for element in library:
        if element.tag in ("uses-permission", "permission") and key(element) not in top:
            top[key(element)] = element
            root.insert(list(root).index(application), element)
    library_application = library.find("application")
    for element in (library_application if library_application is not None else []):
        if key(element) in components:
            known = components[key(element)]
            names = {key(child) for child in known} | removed
            known.extend(child for child in element if key(child) not in names)
        else:
            for child in [c for c in element if key(c) in removed]:
                element.remove(child)
            components[key(element)] = element
            application.append(element)
ET.ElementTree(root).write(out, encoding="utf-8", xml_declaration=True)
