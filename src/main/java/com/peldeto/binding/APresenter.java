/*
 * Binds Swing components to model properties so that values flow in both directions. The presenter
 * holds a model and a view, runs the subclass's initBindings once before the first object is set,
 * then passes that object to the model and calls the afterObjectSet hook. Each bind(...) returns a
 * small binder whose to(...) adds a listener on the property, which updates the component, and a
 * listener on the component, which writes the property. Several binders set a flag while they
 * write, so the echo from the other side is skipped. The list and combo binders wrap a plain list
 * in a throwaway AModel so it can be shown through an APropertyListModel.
 */
package com.peldeto.binding;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DateFormatter;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.plaf.basic.SpinningCalendarHeaderHandler;

/**
 * An abstract presenter of a particular model. To be extended for each view of a particular model. Provides methods to
 * bind JComponents to the model through Properties.
 * Contains static helpers for binding.
 */
abstract public class APresenter<O, M extends AModel<O>, V extends IView> {
	protected final M model; // The model this presenter presents!
	protected final V view;

	/**
	 * Set after initBindings has run, so bindings are installed only once; nothing resets it.
	 */
	boolean inited;

	protected APresenter(M model, V view) {
		this.model = model;
		this.view = view;
	}

	/**
	 * Called by setObject, so a subclass's bindings exist before the model receives its first
	 * object.
	 */
	protected void init() {
		if (!inited) {
			initBindings();
			inited = true;
		}
	}

	public M getModel() {
		return model;
	}

	public V getView() {
		return view;
	}

	/**
	 * The order matters: bindings first, then the model's object, then the hook that lets
	 * subclasses react to the new object.
	 */
	public void setObject(O object) {
		init();
		model.setObject(object);

		afterObjectSet();
	}

	/**
	 * Registers the same listener on each given property; with no properties it does nothing.
	 */
	protected void addListenersToProperties(ChangeListener listener, IProperty... properties) {
		for (IProperty property : properties) {
			property.addListener(listener);
		}
	}

	/**
	 * Empty hook, run after every setObject; subclasses override it to act on the new object.
	 */
	protected void afterObjectSet() {
	}

	protected abstract void initBindings();

	protected boolean disabledNotifications() {
		return false;
	}

	/**
	 * Sets up a caret listener for the text component that will populate to the provided property
	 * @param ta the text component to listen to
	 * @param property the string property that the component shall populate.
	 */
	protected void bindToSelection(JTextComponent ta, IProperty<String> property) {
		// Mark and dot come in either order, because a selection can be dragged backwards; mark 7
		// and dot 3 become start 3 and end 7, so 4 characters are read. An empty selection writes
		// "". A failing getText is rethrown unchecked.
		ta.addCaretListener(e -> {
			int start = e.getMark();
			int end = e.getDot();
			if (start > end) {
				// Swap for sanity
				int tmp = end;
				end = start;
				start = tmp;
			}
			if (start == end) {
				property.setValue("");
			} else {
				try {
					final String selectedText = ta.getText(start, end-start);
					property.setValue(selectedText); // Will trigger to update model as well.
				} catch (Exception e1) {
					throw new RuntimeException("Exception occured in listener", e1);
				}
			}
		});
	}

	/**
	 * Returns a binder only; the table gets its model later, when to(...) is called.
	 */
	protected TableBinder lateBind(JTable table) {
		return new TableBinder(table);
	}

	static public class TableBinder {
		JTable table;

		TableBinder(JTable table) {
			this.table = table;
		}

		/**
		 * Installs both the data model and the column model kept by the table model. Then, for a
		 * JXTable, it repacks column widths on every change of that model.
		 */
		public void to(ABeanTableModel tableModel) {
			table.setModel(tableModel);
			table.setColumnModel(tableModel.tableColumnModel);
			table.revalidate();

			table.getModel().addTableModelListener(l -> {
				// With zero rows no packing happens, so an empty table keeps its current column
				// widths.
				if (table.getModel().getRowCount() > 0 && table instanceof JXTable) {
					((JXTable) table).packAll();
				}
			});
		}
	}

	/**
	 * Binds a date picker to a date property.
	 */
	public DateFieldBinder bind(JXDatePicker datePicker) {
		return new DateFieldBinder(datePicker);
	}

	static public class DateFieldBinder {
		private final JXDatePicker comp;

		DateFieldBinder(JXDatePicker comp) {
			this.comp = comp;
		}

		/**
		 * Sets the default-locale date format and today's date as the start value, and makes the
		 * month view zoomable. A LocalDate from the model is shown as the start of that day in the
		 * system zone, and null clears the picker.
		 */
		public void to(IProperty<LocalDate> ld) {
			comp.setFormats(DateFormat.getDateInstance());
			comp.setDate(new Date());
			// UIManager is global, so this header handler applies to date pickers built after this
			// call, not only to this one.
			UIManager.put("CalendarHeaderHandler", SpinningCalendarHeaderHandler.class.getName());

			comp.getMonthView().setZoomable(true);

			ld.addListener(() -> comp.setDate(ld.getValue() == null ? null : Date.from(ld.getValue().atStartOfDay(ZoneId.systemDefault()).toInstant())));
			PropertyChangeListener listener = e -> {
				// Only changes of the "date" property are copied, and they are taken at the system
				// zone's local date. A cleared picker gives null.
				if ("date".equals(e.getPropertyName()))
				ld.setValue(comp.getDate() == null ? null : comp.getDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
			};

			comp.addPropertyChangeListener(listener);

		}
	}

	public JSpinnerBinder bind(JSpinner spinner) {
		return new JSpinnerBinder(spinner);
	}

	static public class JSpinnerBinder {
		private final JSpinner comp;

		JSpinnerBinder(JSpinner comp) {
			this.comp = comp;
		}

		/**
		 * The parameters come as max, min and step, while the spinner model takes value, min, max
		 * and step; to(p, 10, 0, 1) gives a range of 0 to 10 starting at 0.
		 */
		public void to(IProperty<Integer> prop, Integer maxValue, Integer minValue, Integer stepSize) {
			SpinnerNumberModel spinnerNumberModel = new SpinnerNumberModel(minValue, minValue, maxValue, stepSize);
			comp.setModel(spinnerNumberModel);
			// SpinnerNumberModel fires only when the new value differs from the old one, so the
			// write back into prop ends after one round.
			prop.addListener(() -> {
				spinnerNumberModel.setValue(prop.getValue());
			});

			spinnerNumberModel.addChangeListener(c -> {
				prop.setValue((Integer) spinnerNumberModel.getValue());
			});
		}

		/**
		 * The editor shows HH:mm:ss. The formatter rejects invalid characters and types over
		 * existing ones instead of inserting.
		 */
		public void to(IProperty<LocalTime> timeProp) {
			SpinnerDateModel spinnerModel = new SpinnerDateModel();
			spinnerModel.setValue(getZeroDate());
			comp.setModel(spinnerModel);

			final JSpinner.DateEditor editor = new JSpinner.DateEditor(comp, "HH:mm:ss");
			final DateFormatter formatter = (DateFormatter) editor.getTextField().getFormatter();
			formatter.setAllowsInvalid(false);
			formatter.setOverwriteMode(true);
			comp.setEditor(editor);

			// bind timer spinner model to timeProperty
			timeProp.addListener(() -> {
				// Null in the model shows the same midnight value the spinner starts with.
				if (timeProp.getValue() == null) {
					spinnerModel.setValue(getZeroDate());
					return;
				}

				// Only the time of day matters, so it is placed on epoch day 0 in the system zone
				// to build a Date for the spinner.
				Instant timeOnEpochDayInDefaultTimeZone = LocalDate.ofEpochDay(0).atTime(timeProp.getValue()).atZone(ZoneId.systemDefault()).toInstant();
				Date oldfashionedDateObject = Date.from(timeOnEpochDayInDefaultTimeZone);
				spinnerModel.setValue(oldfashionedDateObject);
			});

			// Timestamp.toLocalDateTime uses the default zone; taking toLocalTime drops the date
			// part, so the model keeps only the time of day.
			spinnerModel.addChangeListener(c -> timeProp.setValue(new java.sql.Timestamp(spinnerModel.getDate().getTime()).toLocalDateTime().toLocalTime()));
		}

		/**
		 * With the lenient default Calendar, hour 24 rolls over to midnight of the next day;
		 * minutes and seconds are zeroed, but milliseconds keep their current value.
		 */
		private static Date getZeroDate() {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 24);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			return calendar.getTime();
		}
	}

	/**
	 * Binds a text component to a property.
	 */
	public TextFieldBinder bind(JTextComponent textField) {
		return new TextFieldBinder(textField);
	}

	protected ListBinder bind(JList list) {
		return new ListBinder(list);
	}

	static public class ListBinder<E> {
		private final JList component;
		private final boolean isJXList;
		/**
		 * Used only by toSelection, to stop the model listener and the selection listener from
		 * feeding each other.
		 */
		private boolean isAdjusting;


		ListBinder(JList component) {
			this.component = component;
			this.isJXList = component instanceof JXList;
		}

        /**
         * A JXList with a row sorter can show rows in a different order than its model; this maps
         * a view row to a model row. A negative index, such as -1 for no selection, passes through
         * unchanged.
         */
        private int convertViewIndexToModel(int viewIndex) {
			if (viewIndex < 0) {
				return viewIndex;
			}

			if (!isJXList) {
				return viewIndex;
			}

            RowSorter r = ((JXList)component).getRowSorter();
			return r != null ? r.convertRowIndexToModel(viewIndex) : viewIndex;
        }
		private int convertModelIndexToView(int modelIndex) {
			if (modelIndex < 0) {
				return modelIndex;
			}

			if (!isJXList) {
				return modelIndex;
			}

            RowSorter r = ((JXList)component).getRowSorter();
            return r != null ? r.convertRowIndexToView(modelIndex) : modelIndex;
        }

		/**
		 * Replaces the selection model with a single-selection one. A finished user selection
		 * reaches the property as a model index, and a selection change from the property selects
		 * that one row in view order. The data model is attached last.
		 */
		public void to(APropertyListModel<E> property) {
			component.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			ListSelectionModel lsm = new DefaultListSelectionModel();
			lsm.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
			component.setSelectionModel(lsm);
			lsm.addListSelectionListener(l -> {
				if (!l.getValueIsAdjusting()) {
					// getMinSelectionIndex is -1 when nothing is selected, and that -1 is passed
					// on unchanged.
					property.valueChanged(convertViewIndexToModel(lsm.getMinSelectionIndex()));
				}
			});

			property.addSelectionChangeListener((l, i) ->
					lsm.setSelectionInterval(convertModelIndexToView(i), convertModelIndexToView(i)));
			component.setModel(property);
		}

		/**
		 * Wraps the list in a holder inside an anonymous AModel so that a bound list property
		 * named "list" can read and write the selection through the given property's getter and
		 * setter. It then binds as above, and later property changes select the matching item.
		 */
		public void to(List<E> list, IProperty<E> property) {
			APresenterListHolder<E> holder = new APresenterListHolder<>(list);
			AModel<APresenterListHolder> ap = new AModel<APresenterListHolder>() {
			};

			final AModel.BoundedListProperty bp = ap.getBoundListProperty("list",
					property::getValue,
					property::setValue);

			ap.setObject(holder);

			APropertyListModel apx = new APropertyListModel<>(bp);


			to(apx);

			property.addListener(() -> {
				apx.setSelectedObject(property.getValue());
			});
		}

		/**
		 * Multiple selection over a fixed set of values; the list model holds listValues in the
		 * same order, so an index in listValues is also a row index.
		 */
		public void toSelection(IListProperty<E> listProperty, List<E> listValues) {
			component.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			ListSelectionModel lsm = new DefaultListSelectionModel();
			lsm.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			component.setSelectionModel(lsm);
			// Add data to the list model
			final DefaultListModel<E> lm = new DefaultListModel<>();
			listValues.stream().forEachOrdered(lm::addElement);
			component.setModel(lm);

			// Model -> view
			listProperty.addListener(() -> {
				// The flag stops the selection listener below from writing back while the model's
				// value is being shown.
				if (isAdjusting) {
					return;
				}
				isAdjusting = true;
				List<E> value = listProperty.getValue();
				if (value != null) {
					// With listValues [a, b, c] and value [c, a], the indices are [2, 0]; a value
					// that is not in listValues maps to -1.
					int[] indices = value.stream().mapToInt(listValues::indexOf).toArray();
					component.setSelectedIndices(indices);
				}
				isAdjusting = false;
			});
			// View -> model
			lsm.addListSelectionListener(e -> {
				if (!e.getValueIsAdjusting() && !isAdjusting) {
					isAdjusting = true;
					// getSelectedValuesList returns items in row order, not in the order they were
					// clicked.
					listProperty.setValue(component.getSelectedValuesList());
					isAdjusting = false;
				}
			});
		}

	}

	protected CheckBoxBinder bind(List<JCheckBox> checkboxes) {
		return new CheckBoxBinder(checkboxes);
	}
	/**
	 * Maps checkboxes, from the top, to the values at the same position in the provided list.
	 */
	static public class CheckBoxBinder {
		private final List<JCheckBox> checkboxes;
		private boolean isAdjusting;

		CheckBoxBinder(List<JCheckBox> checkboxes) {
			this.checkboxes = checkboxes;
		}

		public <E> void to(IListProperty<E> property, List<E> values) {
			// Each checkbox is paired with the value at the same position, so the two lists must
			// have the same length.
			if (checkboxes.size() != values.size()) {
				throw new RuntimeException("Different size of checkboxes "+checkboxes.size()+" vs list values: "+property.size()+" vs values: "+values.size());
			}

			// Copied so the pairing does not shift if the caller later changes its list.
			List<E> valuesCopy = new ArrayList<>(values);

			// Create a mapper to go from value to its order in the checkbox list.
			Map<E, Integer> mapper = new HashMap<>();
			for (int i = 0; i < valuesCopy.size(); i++) {
				E val = valuesCopy.get(i);
				mapper.put(val, i);
				JCheckBox jc = checkboxes.get(i);
				// ActionEvents come from user clicks, not from setSelected, so this path only runs
				// on user input; the flag stops the property listener from re-rendering during its
				// own write.
				jc.addActionListener(e -> {
					if (!isAdjusting) {
						isAdjusting = true;
						if (jc.isSelected()) {
							property.addIfNotExists(val);
						} else {
							property.removeObject(val);
						}
						isAdjusting = false;
					}
				});
			}

			// Any changes from model? Then re-render.
			property.addListener(() -> {
				if (isAdjusting) {
					return;
				}
				isAdjusting = true;

				List<E> value = property.getValue();
				if (value != null) {
					Set<Integer> selected = new HashSet<>();
					value.forEach(e -> {
						Integer el = mapper.get(e);
						if (el != null) {
							selected.add(el);
						}
					});

					for (int i = 0; i < valuesCopy.size(); i++) {
						checkboxes.get(i).setSelected(selected.contains(i));
					}
				}
				isAdjusting = false;
			});
		}
	}

	static public class ComboBinder<E> {
		private final JComboBox<E> component;
		/**
		 * Used only when to(list, property, rebind) builds a new model, not in the rebind
		 * shortcut.
		 */
		private boolean editable = false;


		ComboBinder(JComboBox component) {
			this.component = component;
		}

		/**
		 * Fluent setter; it takes effect only if it is called before to(...).
		 */
		public ComboBinder asEditable() {
			this.editable = true;
			return this;
		}

		public void to(APropertyListModel<E> property) {
			component.setModel(property);
		}

		public void to(List<E> list, IProperty<E> property) {
			to(list, property, false);
		}

		/**
		 * If rebind is set and the combo already has an APropertyListModel, only its items are
		 * replaced, and no new listeners are added; otherwise the combo is wired the same way as
		 * ListBinder.to(list, property).
		 */
		public void to(List<E> list, IProperty<E> property, boolean rebind) {
			if (rebind && component.getModel() instanceof APropertyListModel) {
				APropertyListModel model = (APropertyListModel) component.getModel();
				model.clearAndSetNew(list, true);
				return;
			}
			component.setEditable(editable);
			APresenterListHolder<E> holder = new APresenterListHolder<>(list);
			AModel<APresenterListHolder> ap = new AModel<APresenterListHolder>() {
				// Keeps the holder instance itself as copy instead of copying it.
				@Override
				protected void copyObject(APresenterListHolder object) {
					copy = object;
				}
			};

			final AModel.BoundedListProperty bp = ap.getBoundListProperty("list",
					property::getValue,
					property::setValue);

			ap.setObject(holder);

			APropertyListModel apx = new APropertyListModel<>(bp);

			to(apx);

			property.addListener(() -> {
				apx.setSelectedObject(property.getValue());
			});
		}
	}

	public ComboBinder bind(JComboBox component) {
		return new ComboBinder(component);
	}


	protected ColorBinder bind(JLabel label, JComponent mainComp) {
		return new ColorBinder<>(label, mainComp);
	}

	static public class ColorBinder<E> {
		final JLabel component;
		boolean disableNotification;
		JComponent mainComp;

		ColorBinder(JLabel component, JComponent mainComp) {
			this.component = component;
			this.mainComp = mainComp;
		}

		/**
		 * Property changes paint the label unless they came from this binder's own write. A left
		 * click opens a colour chooser preset to the current value, and the chosen colour goes to
		 * both the property and the label.
		 */
		public void to(IProperty<Color> property) {
			property.addListener(() -> {
				if (!disableNotification) {
					component.setBackground(property.getValue());
				}
			});
			component.setCursor(new Cursor(Cursor.HAND_CURSOR));
			component.setOpaque(true);
			component.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					if (isRightClick(e)) {
						return;
					}
					// Cancelling the dialog returns null, and then the colour stays as it was.
					Color newColor = JColorChooser.showDialog(
							mainComp,
							"Choose Background Color",
							property.getValue());
					if (newColor == null) {
						return;
					}
					// Suppresses the property listener while it writes, since the label is painted
					// directly on the next line; the finally block clears the flag even if
					// setValue throws.
					disableNotification = true;
					try {
						property.setValue(newColor);
						component.setBackground(newColor);
					} finally {
						disableNotification = false;
					}
				}
			});
		}
	}

	/**
	 * Button 3 counts as a right click, and so does a primary click with Ctrl held on Mac OS X.
	 */
	static boolean isRightClick(MouseEvent e) {
		boolean isRight = false;
		if (e.getButton() == MouseEvent.BUTTON3) {
			isRight = true;
		} else if (System.getProperty("os.name").contains("Mac OS X")
				&& (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0
				&& (e.getModifiers() & InputEvent.CTRL_MASK) != 0) {
			isRight = true;
		}
		return isRight;
	}

	public BooleanBinder<Boolean> bind(AbstractButton button) {
		return new BooleanBinder<>(button);
	}

	static public class BooleanBinder<E> {
		private final AbstractButton component;
		private boolean disableNotification;

		BooleanBinder(AbstractButton component) {
			this.component = component;
		}

		/**
		 * A null model value shows as unselected. The item listener fires for both user clicks and
		 * setSelected; the flag keeps the property listener from setting the button again while
		 * its own change is written.
		 */
		public void to(IProperty<Boolean> property) {
			property.addListener(() -> {
				if (!disableNotification) {
					Boolean value = property.getValue();
					component.setSelected(value == null ? false : value);
				}
			});

			component.addItemListener(l -> {
				Boolean value = l.getStateChange() == ItemEvent.SELECTED;
				disableNotification = true;
				property.setValue(value);
				disableNotification = false;
			});
		}


	}

	@SuppressWarnings("rawtypes")
	protected RadioBinder bind(JRadioButton... buttons) {
		return new RadioBinder(Arrays.asList(buttons));
	}

	/**
	 * Use for other text fields, meaning each field with a radio button and a text field that can alter the text within.
	 */
	@SuppressWarnings("rawtypes")
	protected RadioBinder bind(JRadioButton other, JTextComponent otherText, JRadioButton... buttons) {
		return new RadioBinder(Arrays.asList(buttons), other, otherText);
	}

	/**
	 * Creates a radio button binder
	 *
	 */
	static public class RadioBinder {
		private final List<JRadioButton> radios;
		private final JRadioButton other;
		private final JTextComponent otherText;

		RadioBinder(List<JRadioButton> radios) {
			this(radios, null, null);
		}

		RadioBinder(List<JRadioButton> radios, JRadioButton other, JTextComponent otherText) {
			// Copied so later changes to the caller's list do not affect this binder.
			this.radios = new ArrayList<>(radios);
			this.other = other;
			this.otherText = otherText;
		}

		public <E> RadioBinder to (IProperty<E> property, E...values) {
			return to(property, Arrays.asList(values));
		}

		/**
		 * Pairs radios with values by position, up to the shorter of the two lists; any extra
		 * radios or values are ignored. Each pair adds its own property listener, and all of them
		 * look up the current value in the map shared by every pair.
		 */
		public <E> RadioBinder to (IProperty<E> property, List<E> values) {
			// Each key stays reachable through the action listener that captures it, so its entry
			// is kept while that listener exists.
			Map<E, JRadioButton> map = new WeakHashMap<>();
			for (int i = 0; i < Math.min(radios.size(), values.size());i++) {
				final JRadioButton button = radios.get(i);
				final E key = values.get(i);
				map.put(key, button);
				button.addActionListener(e -> {
					property.setValue(key);
					if (otherText != null) otherText.setEditable(false);
				});
				property.addListener(() -> {
					E current = property.getValue();
					if (current != null) {
						JRadioButton jb = map.get(current);
						if (jb != null) {
							jb.setSelected(true);
							if (otherText != null) otherText.setEditable(false);
						} else {
							if (other != null) {
								other.setSelected(true);
								otherText.setEditable(true);
							}
						}
					}
				});
			}
			if (other != null) {
				other.addActionListener(e -> {
					// Because of the unchecked cast, the value written here is the field's String,
					// whatever E is.
					property.setValue((E) otherText.getText());
					otherText.setEditable(true);
				});
			}
			return this;
		}

		/**
		 * Limits the "other" text field, so it needs the constructor that received one; zero or a
		 * negative length leaves the field unlimited.
		 */
		public RadioBinder withMaxLength(int maxLength) {
			if (maxLength > 0) {
				((AbstractDocument) otherText.getDocument()).setDocumentFilter(new DocumentSizeFilter(maxLength));
			}

			return this;
		}

	}

	static public class TextFieldBinder {
		final JTextComponent component;
		boolean disableNotification;

		TextFieldBinder(JTextComponent component) {
			this.component = component;
		}

		/**
		 * A NumberDocumentFilter limits what can be typed. Each document change is parsed with
		 * Integer.parseInt and written to the property while its listener is muted. Model values
		 * are shown through toString.
		 */
		public void toNumber(IProperty<Integer> property) {
			property.addListener(() -> {
				if (!disableNotification) {
				component.setText(property.getValue().toString());
				}
			});
			((AbstractDocument) component.getDocument()).setDocumentFilter(new NumberDocumentFilter());
			component.getDocument().addDocumentListener(new ADocumentAdapter() {
				@Override
				protected void setValueFromDocument(DocumentEvent e) {
					String text = component.getText();
					// An empty field is skipped, so clearing it keeps the last number in the
					// model.
					if (text.isEmpty()) return;
					disableNotification = true;
					property.setValue(Integer.parseInt(text));
					disableNotification = false;
				}
			 });
		}

		/**
		 * Two-way binding for a string; the returned configurator can add a length limit to the
		 * same document.
		 */
		public TextFieldConfigurator to(IProperty<String> property) {
			property.addListener(() -> {
				if (!disableNotification) {
					component.setText(property.getValue());
				}
			});
			component.getDocument().addDocumentListener(new ADocumentAdapter() {
					@Override
					protected void setValueFromDocument(DocumentEvent e) {
						disableNotification = true;
						property.setValue(component.getText());
						disableNotification = false;
					}
				 });

			return new TextFieldConfigurator(component);
		}

		/**
		 * Read-only view of a list property shown through its toString; edits never flow back, so
		 * the field is made non-editable.
		 */
		public <T> void to(IListProperty<T> listProp) {
			component.setEditable(false);
			listProp.addListener(() -> {
				if (!disableNotification) {
					component.setText(listProp.getValue().toString());
				}
			});
		}

		public class TextFieldConfigurator {
			private final JTextComponent comp;

			public TextFieldConfigurator(JTextComponent comp) {
				this.comp = comp;
			}

			/**
			 * Installs a DocumentSizeFilter as the document's filter; zero or a negative length
			 * leaves the current filter as it is.
			 */
			public TextFieldConfigurator setMaxLength(int length) {
				if (length > 0) {
		      ((AbstractDocument) comp.getDocument()).setDocumentFilter(new DocumentSizeFilter(length));
				}
				return this;
			}

		}



	}
}
