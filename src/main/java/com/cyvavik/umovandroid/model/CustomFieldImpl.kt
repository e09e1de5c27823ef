/*
 * Copies eleven properties of a CustomField in its constructor. It replaces default Java
 * serialization with hand-written readObject and writeObject, which write and read those same
 * eleven properties in one fixed sequence.
 */
package com.cyvavik.umovandroid.model

import com.cyvavik.umovandroid.lib.vo.CustomField
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Vector

/**
 * Copy of a [CustomField] with its own serialized form.
 */
class CustomFieldImpl(customField: CustomField) : CustomField() {

    init {
        identifiers = customField.identifiers
        values = customField.values
        description = customField.description
        isAllowedToView = customField.isAllowedToView
        type = customField.type
        value = customField.value
        centralId = customField.centralId
        customEntityId = customField.customEntityId
        displayOrder = customField.displayOrder
        isActive = customField.isActive
        customEntityDataSourceId = customField.customEntityDataSourceId
    }

    companion object {
        /**
         * A stream written with a different serialVersionUID is rejected with
         * InvalidClassException when it is read.
         */
        private const val serialVersionUID = 1L
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        // Reads must mirror writeObject exactly: one value per property, in the same order and
        // with the same primitive kinds. Reordering either side shifts every later value. A stream
        // holding anything other than a Vector at this point fails with ClassCastException.
        identifiers = stream.readObject() as Vector<*>

        values = stream.readObject() as Vector<*>

        description = stream.readUTF()

        isAllowedToView = stream.readBoolean()

        type = stream.readUTF()

        value = stream.readUTF()

        centralId = stream.readLong()

        customEntityId = stream.readLong()

        displayOrder = stream.readInt()

        isActive = stream.readBoolean()

        customEntityDataSourceId = stream.readLong()
    }

    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {

        stream.writeObject(identifiers)

        stream.writeObject(values)

        // writeUTF throws a NullPointerException for a null string and a UTFDataFormatException
        // above 65535 encoded bytes. This applies to description, type and value.
        stream.writeUTF(description)

        stream.writeBoolean(isAllowedToView())

        stream.writeUTF(type)

        stream.writeUTF(value)

        stream.writeLong(centralId)

        stream.writeLong(customEntityId)

        stream.writeInt(displayOrder)

        stream.writeBoolean(isActive)

        stream.writeLong(customEntityDataSourceId)
    }

}
