package base

/** The Repository state holder under the name some callers use: RepStatus.success(data) and the like. */
typealias RepStatus<T> = viewmodel.Repository<T>
