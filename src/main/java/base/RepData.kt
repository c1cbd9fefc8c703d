package base

/** The Repository state holder under the name the home view model uses: RepData.success(data) and the like. */
typealias RepData<T> = viewmodel.Repository<T>
