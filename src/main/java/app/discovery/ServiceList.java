package app.discovery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.stream.IntStream;

/**
 * A list of printer services that delegates to an ArrayList, except that add(PrinterService)
 * removes duplicates. A service not yet present is appended. When an equal entry already exists,
 * the new service replaces it only if the new one was found by Bonjour and the stored one by SNMP,
 * so Bonjour records take priority. Equality comes from PrinterService.equals. add(int, ...),
 * addAll and set bypass this check.
 */
class ServiceList implements List<PrinterService> {

    private List<PrinterService> items;

    public ServiceList() {
        items = new ArrayList();
    }

    private boolean isValidIndex(int idx) {
        // Only the -1 "not found" value from findIndex is rejected here. There is no upper-bound
        // check.
        return idx >= 0;
    }

    private int findIndex(PrinterService value) {
        // Returns the first index whose element equals value, or -1 when there is none.
        int idx = IntStream.range(0, this.items.size())
                .filter(i -> this.items.get(i).equals(value))
                .findFirst()
                .orElse(-1);

        return idx;
    }

    private boolean isBonjour(PrinterService service) {
        return service.getDiscoveryMethod() == PrinterService.DiscoveryMethod.BONJOUR;
    }

    private boolean canReplaceAt(PrinterService service, int idx) {
        // Both conditions must hold: the new service must be Bonjour and the stored one SNMP. For
        // example, an SNMP entry followed by an SNMP duplicate is not replaced.
        return isValidIndex(idx) && isBonjour(service) && isSnmpAt(idx);
    }

    private boolean isIndexOf(int idx, PrinterService value) {
        return idx == indexOf(value);
    }

    private boolean isSnmpAt(int idx) {
        return this.items.get(idx).getDiscoveryMethod() == PrinterService.DiscoveryMethod.SNMP;
    }

    private boolean replaceAt(PrinterService service, int idx) {
        if(canReplaceAt(service, idx)) {
            set(idx, service);
            // indexOf returns the first equal element. findIndex already chose that first match,
            // so this returns true after a replacement.
            return isIndexOf(idx, service);
        }

        return false;
    }

    @Override
    public boolean add(PrinterService printerService) {
        int idx = findIndex(printerService);
         // If there is no equal entry, the service is appended and ArrayList.add's result is
         // returned.
         if(!isValidIndex(idx)) {
             return items.add(printerService);
         }

         // For an existing entry, the result is true only when a Bonjour service replaced an SNMP
         // one. Otherwise the list is unchanged and the result is false.
         return replaceAt(printerService, idx);
    }

    @Override
    public void add(int index, PrinterService element) {
        // Inserts at the given position without the duplicate check that add(PrinterService)
        // applies.
        items.add(index, element);
    }

    @Override
    public boolean addAll(Collection<? extends PrinterService> c) {
        // Appends every element without the duplicate check, so equal services can end up side by
        // side.
        return items.addAll(c);
    }

    @Override
    public boolean addAll(int index, Collection<? extends PrinterService> c) {
        return items.addAll(index, c);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public boolean contains(Object o) {
        return items.contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return items.containsAll(c);
    }

    @Override
    public PrinterService get(int index) {
        return items.get(index);
    }

    @Override
    public int indexOf(Object o) {
        return items.indexOf(o);
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public Iterator<PrinterService> iterator() {
        return items.iterator();
    }

    @Override
    public int lastIndexOf(Object o) {
        return items.lastIndexOf(o);
    }

    @Override
    public ListIterator<PrinterService> listIterator() {
        return items.listIterator();
    }

    @Override
    public ListIterator<PrinterService> listIterator(int index) {
        return items.listIterator(index);
    }

    @Override
    public boolean remove(Object o) {
        return items.remove(o);
    }

    @Override
    public PrinterService remove(int index) {
        return items.remove(index);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return items.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return items.retainAll(c);
    }

    @Override
    public PrinterService set(int index, PrinterService element) {
        return items.set(index, element);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public List<PrinterService> subList(int fromIndex, int toIndex) {
        return items.subList(fromIndex, toIndex);
    }

    @Override
    public Object[] toArray() {
        return items.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return items.toArray(a);
    }
}
