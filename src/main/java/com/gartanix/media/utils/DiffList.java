/*
 * Finds the elements of one list that do not occur in another, and copies a list either by cloning
 * its ResponeSRSMemberInfo elements or by a Java serialization round trip.
 */
package com.gartanix.media.utils;

import com.gartanix.xmpp.entity.SRS.ResponeSRSMemberInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiffList<T> {

    /**
     * Each element of first is stored with count 1, and the count is raised for each match in
     * second, so entries still at 1 are absent from second. Duplicates in first collapse to one
     * entry, and the output order follows HashMap iteration, not input order. Matching relies on
     * equals and hashCode of T. Example: first [a, b, a], second [b] gives the map a=1, b=2, so
     * the result is [a].
     */
    public List<T> getFirstListDiff(List<T> first, List<T> second) {
        List<T> listDiff = new ArrayList<>();
        Map<T, Integer> diff = new HashMap<>();
        for (T item : first) {
            diff.put(item, 1);
        }
        for (T item : second) {
            Integer integer = diff.get(item);
            if (integer != null) {
                diff.put(item, integer + 1);
            }
        }
        for (Map.Entry<T, Integer> entry : diff.entrySet()) {
            Integer value = entry.getValue();
            if (value == 1) {
                listDiff.add(entry.getKey());
            }

        }
        return listDiff;
    }


    public <E> List<E> deepCopy(List<E> src) {
        try {
            List<E> e = new ArrayList<>();
            // When any element is a ResponeSRSMemberInfo, only the clones of those elements make
            // up the returned list.
            for (E src1 : src) {
                if (src1 instanceof ResponeSRSMemberInfo) {
                    e.add((E) ((ResponeSRSMemberInfo)src1).clone());
                }
            }
            if (e.size() > 0) {
                return e;
            }
            // This path handles lists with no such element, including an empty list; the list and
            // its elements must be Serializable. Any exception is printed and an empty list is
            // returned.
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            List<E> dest = (List<E>) in.readObject();
            return dest;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

}
