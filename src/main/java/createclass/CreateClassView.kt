/*
 * Callbacks the create-class presenter makes after loading the batch and after saving its timing.
 */
package createclass

import mvp.MvpBaseView

/** Create class: the batch's subject and faculty to show, the load's end, and the saved class. */
interface CreateClassView : MvpBaseView {
    fun setSubjectName()

    fun setFacultyName()

    fun onClassCreated()

    fun onFetchComplete()

    fun onFetchFailed()
}
