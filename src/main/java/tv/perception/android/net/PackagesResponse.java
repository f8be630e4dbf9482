/*
 * Parses the packages list and, while Jackson sets it, pushes a map of packages keyed by ID into
 * AppSettings.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonSetter;

import settings.AppSettings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import tv.perception.android.model.Package;

/**
 * Response including the active packages.
 */
public class PackagesResponse extends ApiResponse {
    private List<Package> packages;

    public List<Package> getPackages() {
        return packages;
    }

    /**
     * Keeps the full list but dedupes the map: a repeated ID replaces the earlier entry only if
     * active and valid, so [A inactive, A active] maps A to the active one, while [A active, A
     * inactive] keeps the first.
     */
    @JsonSetter("packages")
    public void setPackages(ArrayList<Package> packs) {
        packages = packs;
        LinkedHashMap<String, Package> packLinkedMap = new LinkedHashMap<>();
        for (Package pack : packs) {
            if (packLinkedMap.containsKey(pack.getId()) && (!pack.isActive() || !pack.isValid())) {
                continue;
            }
            packLinkedMap.put(pack.getId(), pack);
        }
        AppSettings.setPackages(packLinkedMap);
    }
}
