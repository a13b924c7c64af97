/*
 * Adapts a list property of beans to a Swing table model, with one row per list element and one
 * column per name pair given to the constructor. Each column pairs a header title with a presenter
 * built from the pair's second string, and a SwingX column model is built alongside with matching
 * headers. Cell reads and writes go through the column's presenter applied to the row object. The
 * row count is cached rather than read live, so data should be swapped through setData to keep it
 * in step with the list.
 */
package com.peldeto.binding;

import com.peldeto.core.Tuple;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.table.DefaultTableColumnModelExt;
import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.table.TableColumnModelExt;

/** Use this model when adding multiple beans of the same type to the table.
 */
public class ABeanTableModel<O> extends AbstractTableModel {

    protected final List<AGetterSetterPresenter> setters = new ArrayList<>();
    protected IListProperty<O> objects = null;
    protected List<String> columnNames = new ArrayList<>();
    /**
     * Cached row count returned by getRowCount; it is only refreshed in the constructor and in
     * setData.
     */
    private int size = 0;
    protected TableColumnModelExt tableColumnModel = new DefaultTableColumnModelExt();

    @SuppressWarnings("unchecked")
    public ABeanTableModel(IListProperty<O> objects, List<Tuple<String, String>> cols) {
        List<Tuple<String, AGetterSetterPresenter>> columns =
                cols.stream().map(t -> Tuple.of(t.first(), (AGetterSetterPresenter) new OGSP(t.second()))).collect(Collectors.toList());
        this.objects = objects;
        try {
            // If the list cannot be read yet, the exception is swallowed and the table starts with
            // zero rows.
            this.size = objects.size();
        } catch (Exception e) {
        }
        for (int i = 0; i < columns.size(); i++) {
            Tuple<String, AGetterSetterPresenter> column = columns.get(i);
            this.columnNames.add(column.first());
            this.setters.add(column.second());
            // Model index i ties the view column to columnNames and setters at the same position;
            // every column starts 300 pixels wide.
            TableColumnExt col = new TableColumnExt(i, 300);
            col.setHeaderValue(column.first());
            tableColumnModel.addColumn(col);
        }
    }

    public TableColumnModel getTableColumnModel() {
        return tableColumnModel;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return setters.get(columnIndex).getValue(this.objects.getRowAt(rowIndex));
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        O value = this.objects.getRowAt(rowIndex);
        this.setters.get(columnIndex).setValue(value, aValue);
        // Writing the mutated row back through replaceValue lets the list property notify its own
        // listeners as well as this table.
        this.objects.replaceValue(rowIndex, value);
        fireTableRowsUpdated(rowIndex, rowIndex);
    }

    public void setData(List<O> newData) {
        int sizeNew = newData.size();
        // When shrinking, for example from 5 rows to 2, the row count drops and the table is told
        // before the list is replaced, so it never asks for a row index past the new size; growing
        // needs only the event after replacement.
        if(sizeNew < size) {
            this.size = sizeNew;
            fireTableDataChanged();
        }
        this.objects.clearAndSetNew(newData);
        this.size = sizeNew;
        fireTableDataChanged();
    }

    @Override public int getRowCount() {
        return size;
    }

    @Override public int getColumnCount() {
        return this.columnNames.size();
    }

    @Override public String getColumnName(int columnIndex) {
        return this.columnNames.get(columnIndex);
    }

    @Override public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Never editable, so JTable editing does not call setValueAt; only code calls it directly.
        return false;
    }
}
