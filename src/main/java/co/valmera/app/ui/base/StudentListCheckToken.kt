/*
 * Gson type token for a nullable list of nullable students.
 */
package co.valmera.app.ui.base

import co.valmera.app.data.model.base.StudentBaseModel

import java.util.ArrayList

class StudentListCheckToken : com.google.gson.reflect.TypeToken<ArrayList<StudentBaseModel?>?>()
